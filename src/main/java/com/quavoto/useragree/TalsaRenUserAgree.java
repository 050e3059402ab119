package com.quavoto.useragree;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.talsaren.android.TalsaRen;
import com.talralio.constant.TalsaRenURLMessage;

/**
 * The user agreement shown after a login: its page, and one button that records the user's
 * acceptance so that it is not shown to that user again.
 */
public class TalsaRenUserAgree {
	/** The user whose agreement is on screen: a login that asks twice shows it once. */
	private static String showing;

	/** Called from the login replies' worker threads: the dialog is built on the main looper. */
	public static void talsaRenUserAgreeNotice_atLogin(final Context context, final String userId) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (userId.equals(showing)) {
					return;
				}
				showing = userId;
				WebView page = new WebView(context);
				page.loadUrl(TalsaRenURLMessage.UserAgree);
				new AlertDialog.Builder(context).setTitle(TalsaRen.NOTICE_LANAGE_5).setView(page).setCancelable(false)
						.setPositiveButton(TalsaRen.NOTICE_LANAGE_2, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeSetBool(context, userId, true);
								showing = null;
							}
						}).show();
			}
		});
	}
}
