/*
 * Sends a purchase's sku, package name and purchase token, with the logged-in user's id and the
 * game id, as a POST to the Google_Verify address, and only logs what comes back. LogListener is
 * the shared answer handler: the order mark and the purchase log reuse it with their own tags, so
 * every report in this package ends in a log line, and the listener retries nothing.
 */
package com.iap.googleinapp.googleverify;

import android.os.Bundle;

import com.talralio.constant.TalsaRenURLMessage;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenLogUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Reports a purchase whose receipt the pay server refused (104/105) to Google_Verify.
 */
public class LemonGameGooglePurchaseVerify {

	private static final String TAG = "LemonGameGooglePurchaseVerify";

	/**
	 * LOGIN_AUTH_USERID, GAME_ID and LOGIN_AUTH_TOKEN are read from TalsaRen statics at call time,
	 * so a report sent before login carries whatever those fields hold then.
	 */
	public static void LemonGameGooglePurchaseVerify(String sku, String packageName, String token) {
		Bundle params = new Bundle();
		params.putString("uid", TalsaRen.LOGIN_AUTH_USERID);
		params.putString("product_id", TalsaRen.GAME_ID);
		params.putString("item", sku);
		params.putString("package_name", packageName);
		params.putString("token", token);
		params.putString("sign", TalsaRen.LOGIN_AUTH_TOKEN);
		params.putString("v", "Android2.1.0");
		TalsaRen.asyncRequest(TalsaRenURLMessage.Google_Verify, params, "POST", new LogListener(TAG));
	}

	/** Logs the answer of a report. */
	public static class LogListener implements TalsaRen.IRequestListener {
		private final String tag;

		public LogListener(String tag) {
			this.tag = tag;
		}

		@Override
		public void onMalformedURLException(MalformedURLException ex) {
			TalsaRenLogUtil.i(tag, ex);
		}

		@Override
		public void onIOException(IOException ex) {
			TalsaRenLogUtil.i(tag, ex);
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException ex) {
			TalsaRenLogUtil.i(tag, ex);
		}

		/**
		 * Only the code and message are logged; the data string of the reply is dropped.
		 */
		@Override
		public void onComplete(int code, String message, String data) {
			TalsaRenLogUtil.i(tag, code + " " + message);
		}
	}
}
