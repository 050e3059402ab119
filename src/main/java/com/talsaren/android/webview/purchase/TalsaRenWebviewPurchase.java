/*
 * Hosts a WebView on the intent's purchase_url and turns the end of the pay flow into a single
 * listener call. A navigation whose path ends in /pay/result is stopped, and its code and msg
 * query values go to answer. The page's close view and the back key both go through onBackPressed,
 * which asks for confirmation before answering 1 with "cancel". answer finishes the activity
 * first, then reports to TalsaRen.PURCHASE_LISTENER if one is set.
 */
package com.talsaren.android.webview.purchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvonix.TalsaRenFloatWebview;
import com.talsaren.android.TalsaRen;

/**
 * The web purchase page on purchase_url. When the pay page goes to its result page
 * (.../pay/result?code=..&msg=..) the purchase listener hears that code; closing the page (after a
 * confirm) answers 1.
 */
public class TalsaRenWebviewPurchase extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				Uri uri = request.getUrl();
				// Returning false lets any other path, or a URI with no path, load in the WebView
				// as usual.
				if (uri.getPath() == null || !uri.getPath().endsWith("/pay/result")) {
					return false;
				}
				String code = uri.getQueryParameter("code");
				// Only the exact text "0" counts as success, so a missing code, "2" or " 0" all
				// report 1; for example ...?code=0&msg=ok gives (0, "ok").
				answer("0".equals(code) ? 0 : 1, uri.getQueryParameter("msg"));
				return true;
			}
		});
		// The close view reuses the back-key confirmation instead of closing the page directly.
		setContentView(TalsaRenFloatWebview.page(this, webView, getIntent().getStringExtra("purchase_url"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		}));
	}

	@Override
	public void onBackPressed() {
		// The negative button has no listener, so it only dismisses the dialog and the purchase
		// page stays open.
		new AlertDialog.Builder(this).setMessage(TalsaRen.NOTICE_LANAGE_1)
				.setPositiveButton(TalsaRen.NOTICE_LANAGE_2, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						answer(1, "cancel");
					}
				}).setNegativeButton(TalsaRen.NOTICE_LANAGE_3, null).show();
	}

	private void answer(int code, String message) {
		// The activity is already finishing when the listener runs.
		finish();
		if (TalsaRen.PURCHASE_LISTENER != null) {
			TalsaRen.PURCHASE_LISTENER.onComplete(code, message);
		}
	}
}
