/*
 * Records a finished purchase twice: as a JSON line in the device log kept by
 * LemonGamePurchaseLogSaveToFile, and as a POST to PURCHASE_LOG_FILE. The same Bundle feeds both.
 * It is copied into the JSON line first and only then given sign and v, so the saved line holds
 * the purchase fields and d_time but not the login token.
 */
package com.iap.googleinapp.purchasefile;

import android.content.Context;
import android.os.Bundle;

import com.iap.googleinapp.googleverify.LemonGameGooglePurchaseVerify;
import com.talralio.constant.TalsaRenURLMessage;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;

import org.json.JSONObject;

/**
 * Keeps each consumed purchase in the device's purchase log and uploads it to PURCHASE_LOG_FILE.
 */
public class LemonGamePurchaseLogManager {

	private static LemonGamePurchaseLogManager instance;

	/**
	 * The context is not used here; the instance holds no state, and the context reaches the file
	 * writer through each log call.
	 */
	public static synchronized LemonGamePurchaseLogManager getInsatnce(Context context) {
		if (instance == null) {
			instance = new LemonGamePurchaseLogManager();
		}
		return instance;
	}

	/**
	 * A null argument, such as a missing orderId, goes into the Bundle as null; JSONObject.put
	 * with a null value removes the key, so that field is absent from the saved line.
	 */
	public void TalsaRenPurchaseLogManage(Context context, String pay_ext, String amount, String currency,
			String serverId, String sku, String pkg, String orderId, String token) {
		Bundle params = new Bundle();
		params.putString("uid", TalsaRen.LOGIN_AUTH_USERID);
		params.putString("product_id", TalsaRen.GAME_ID);
		params.putString("server_id", serverId);
		params.putString("item", sku);
		params.putString("package_name", pkg);
		params.putString("orderId", orderId);
		params.putString("token", token);
		params.putString("pay_amount", amount);
		params.putString("pay_currency", currency);
		params.putString("pay_ext", pay_ext);
		// The time is taken once, so the file line and the upload carry the same d_time.
		params.putString("d_time", TalsaRenUtil.getNowTime());
		JSONObject line = new JSONObject();
		for (String key : params.keySet()) {
			try {
				line.put(key, params.getString(key));
			} catch (Exception e) {
				// keys are plain strings
			}
		}
		// The file is written before the upload starts, so the local record exists even when the
		// request fails.
		LemonGamePurchaseLogSaveToFile.getInsatnce(context).save(line.toString());
		params.putString("sign", TalsaRen.LOGIN_AUTH_TOKEN);
		params.putString("v", "Android2.1.0");
		TalsaRen.asyncRequest(TalsaRenURLMessage.PURCHASE_LOG_FILE, params, "POST",
				new LemonGameGooglePurchaseVerify.LogListener("LemonGamePurchaseLogManager"));
	}
}
