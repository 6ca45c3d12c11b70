/*
 * An empty class with no fields or methods, so it does nothing.
 */
package com.EvteNix.sunnykitty360.utils;

public class QihooUserInfo {
}
