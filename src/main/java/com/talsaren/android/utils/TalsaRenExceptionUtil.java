package com.talsaren.android.utils;

import android.util.Log;

/**
 * Logs a caught exception with its stack trace.
 */
public class TalsaRenExceptionUtil {

	public static void handle(Throwable e) {
		Log.e("TalsaRen", String.valueOf(e), e);
	}
}
