package com.iap.googleinapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.progressdialog.TalsaRenProgressDialogUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;

/**
 * The Google Play billing screen: runs TalsaRenGoogleInAppPurchaseV3 on itself (the purchase flow
 * needs an Activity for its result) and finishes when the purchase listener is answered.
 */
public class TalsaRenGooglePlayV3Activity extends Activity {

	private static final String TAG = "TalsaRenGooglePlayV3Activity";

	public static void googles(Context context, String productId, String pay_ext, String serverId) {
		Intent intent = new Intent(context, TalsaRenGooglePlayV3Activity.class);
		intent.putExtra("productId", productId);
		intent.putExtra("pay_ext", pay_ext);
		intent.putExtra("serverId", serverId);
		context.startActivity(intent);
	}

	// 游戏的onActivityResult或本页面收到的结果交给IabHelper
	public static void ongoogleResult(int requestCode, int resultCode, Intent data) {
		TalsaRenLogUtil.i(TAG, "ongoogleResult " + requestCode + "," + resultCode);
		if (TalsaRenGoogleInAppPurchaseV3.mHelper != null) {
			TalsaRenGoogleInAppPurchaseV3.mHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final TalsaRen.IPurchaseListener gameListener = TalsaRen.PURCHASE_LISTENER;
		// 充值结束（成功或失败）时关闭本页面
		TalsaRen.PURCHASE_LISTENER = new TalsaRen.IPurchaseListener() {
			@Override
			public void onComplete(int code, String message) {
				TalsaRen.PURCHASE_LISTENER = gameListener;
				finish();
				if (gameListener != null) {
					gameListener.onComplete(code, message);
				}
			}
		};
		// The spinner is built once, on the first context it is given, and kept; so it is given the
		// game's activity: this screen finishes after each purchase, and its dialogs with it.
		TalsaRenProgressDialogUtil.getInstance().startProgressDialog(TalsaRen.LM_ctx);
		Intent intent = getIntent();
		TalsaRenGoogleInAppPurchaseV3.googleInAppPurchasev3(this, intent.getStringExtra("productId"),
				intent.getStringExtra("pay_ext"), intent.getStringExtra("serverId"), TalsaRen.PURCHASE_LISTENER);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ongoogleResult(requestCode, resultCode, data);
	}
}
