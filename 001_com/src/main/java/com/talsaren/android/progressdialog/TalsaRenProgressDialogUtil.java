package com.talsaren.android.progressdialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Holds one progress dialog for the process. Showing and hiding are posted to the main looper, so
 * callers may be on any thread.
 */
public class TalsaRenProgressDialogUtil {

	private TalsaRenProgressDialog myProgressDialog;
	private volatile static TalsaRenProgressDialogUtil sInstance;

	private static Handler handler = new Handler(Looper.getMainLooper());
	private TalsaRenProgressDialogUtil() {

	}
	
	/**
	 * Double-checked locking. Because sInstance is volatile, the second null check sees a fully
	 * built instance.
	 */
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
				// The dialog is built from the first context passed and then reused. Contexts
				// passed in later calls are ignored.
				if (myProgressDialog == null) {
					myProgressDialog = TalsaRenProgressDialog.createDialog(context);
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
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
			}
		});

	}
}
