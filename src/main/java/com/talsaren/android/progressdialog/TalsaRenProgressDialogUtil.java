/*
 * Keeps one process-wide progress dialog for the SDK, created lazily through a double-checked
 * singleton. Both start and stop post their work to a main-looper handler, so they may be called
 * from any thread and run on the UI thread in the order posted.
 */
package com.talsaren.android.progressdialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TalsaRenProgressDialogUtil {

	private TalsaRenProgressDialog myProgressDialog;
	private volatile static TalsaRenProgressDialogUtil sInstance;

	private static Handler handler = new Handler(Looper.getMainLooper());
	private TalsaRenProgressDialogUtil() {

	}
	
	public static TalsaRenProgressDialogUtil getInstance() {
		if (sInstance == null) {
			synchronized (TalsaRenProgressDialogUtil.class) {
				if (sInstance == null) {
					sInstance = new TalsaRenProgressDialogUtil();
				}
			}
		}
		return sInstance;
	}

	public void startProgressDialog(final Context context) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The dialog is reused while the same activity asks for it; another activity gets
				// a new dialog built on it.
				if (myProgressDialog == null || myProgressDialog.getOwnerActivity() != context) {
					myProgressDialog = TalsaRenProgressDialog.createDialog(context);
					// The context must be an Activity, or this cast throws ClassCastException.
					myProgressDialog.setOwnerActivity((Activity) context);
					myProgressDialog.setMessage("Loading...");
				}
				myProgressDialog.show();
			}
		});
	}

	public void stopProgressDialog() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Does nothing if start was never called; the dismissed dialog is kept for reuse.
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
			}
		});

	}
}
