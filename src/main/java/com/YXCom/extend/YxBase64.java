/*
 * Decodes Base64 text with Android's default flags and turns malformed input into the checked
 * YxBase64Exception.
 */
package com.YXCom.extend;

import android.util.Base64;

public class YxBase64 {

	public static byte[] decode(String str) throws YxBase64Exception {
		try {
			return Base64.decode(str, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new YxBase64Exception(e);
		}
	}
}
