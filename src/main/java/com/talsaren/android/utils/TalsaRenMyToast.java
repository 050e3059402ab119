package com.talsaren.android.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts from any thread: the toast is shown on the main looper.
 */
public class TalsaRenMyToast {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static void showMessage(final Context context, final String message) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
