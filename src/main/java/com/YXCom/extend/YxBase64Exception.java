/*
 * A checked exception that only wraps the cause it is given, as YxBase64 does.
 */
package com.YXCom.extend;

public class YxBase64Exception extends Exception {

	public YxBase64Exception(Throwable cause) {
		super(cause);
	}
}
