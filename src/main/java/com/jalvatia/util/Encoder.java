package com.jalvatia.util;

import android.util.Base64;

public class Encoder {
	/** Base64, on one line, as the requests send names. */
	public static byte[] encode(byte[] data) {
		// NO_WRAP leaves out the line breaks Base64 otherwise adds every 76 chars.
		return Base64.encode(data, Base64.NO_WRAP);
	}
}
