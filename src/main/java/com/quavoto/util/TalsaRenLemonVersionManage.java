/*
 * Shows an update prompt when the server's latest version is numerically newer than the client
 * version. The version check is done by compare(), which reads each version as a list of numbers.
 * Dialog texts are string resources looked up by name, so the app package must contain the four
 * talsaren_update_* strings. The positive button opens the app's store page through a market:
 * link, and the negative button only closes the dialog.
 */
package com.quavoto.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;

/**
 * The update prompt: when the server's latest version is newer than the game's client version, a
 * dialog offers the update (the store page of the app) or later.
 */
public class TalsaRenLemonVersionManage {

	private static final String TAG = "TalsaRenLemonVersionManage";

	public static void talsaRenVersionManage(final Context context, String latestVersion) {
		TalsaRenLogUtil.i(TAG, "client " + TalsaRen.ClientVersion + ", latest " + latestVersion);
		// An equal, older or null latest version gives a result of 0 or less, so no dialog is
		// shown. A finishing Activity is also skipped, because a dialog cannot be attached to it.
		if (compare(latestVersion, TalsaRen.ClientVersion) <= 0
				|| (context instanceof Activity && ((Activity) context).isFinishing())) {
			return;
		}
		new AlertDialog.Builder(context).setTitle(text(context, "talsaren_update_title"))
				.setMessage(text(context, "talsaren_update_message", latestVersion))
				.setPositiveButton(text(context, "talsaren_update_now"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// The market: scheme needs a store app to handle it; without one,
							// ActivityNotFoundException is only logged and nothing else happens.
							context.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + context.getPackageName())));
						} catch (ActivityNotFoundException e) {
							TalsaRenExceptionUtil.handle(e);
						}
					}
				}).setNegativeButton(text(context, "talsaren_update_later"), null).show();
	}

	private static String text(Context context, String name, Object... args) {
		// The name is resolved in the app's own package, and args fill the string's format
		// placeholders, such as the version in the message.
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()), args);
	}

	// 按数字逐段比较 "1.6.13" 与 "1.7"
	static int compare(String a, String b) {
		// Splitting on runs of non-digits turns "1.6.13" into [1, 6, 13]; a leading non-digit such
		// as "v1.2" gives an empty first element, which counts as 0.
		String[] x = a == null ? new String[0] : a.split("\\D+");
		String[] y = b == null ? new String[0] : b.split("\\D+");
		// The shorter list is padded with zeros, so "1.7" and "1.7.0" compare equal.
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
			long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
			if (p != q) {
				// For "1.6.13" against "1.7", index 0 is 1 = 1 and index 1 is 6 < 7, so the result
				// is -1.
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}
}
