/*
 * Builds a white page with a close button above a WebView. The dialog shows that page full screen
 * for a float-menu link, and the person-centre activity reuses the static page() builder with its
 * own WebView and close action.
 */
package com.renvonix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A float-menu page: a full-screen dialog with a WebView on url and a close button.
 */
public class TalsaRenFloatWebview extends Dialog {

	public TalsaRenFloatWebview(Activity activity, String url) {
		super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WebView webView = new WebView(activity);
		// With a plain WebViewClient set, links the page follows load inside this WebView instead
		// of opening an outside browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(page(activity, webView, url, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing is the only action of the X button for this dialog; page() leaves the
				// close action to its caller.
				dismiss();
			}
		}));
	}

	/** A white page: a close button (X) over the WebView, which loads url with JavaScript on. */
	@SuppressLint("SetJavaScriptEnabled")
	public static View page(Context context, WebView webView, String url, View.OnClickListener close) {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		Button button = new Button(context);
		button.setText("X");
		button.setOnClickListener(close);
		root.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// JavaScript is turned on before loadUrl, so it is already on for the first page.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		// A height of 0 with weight 1 lets the WebView fill all the height left under the
		// wrap-content button.
		root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		return root;
	}
}
