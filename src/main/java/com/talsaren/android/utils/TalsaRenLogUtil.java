package com.talsaren.android.utils;

import android.util.Log;

/**
 * The SDK's info log.
 */
public class TalsaRenLogUtil {

	public static void i(String tag, Object msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
