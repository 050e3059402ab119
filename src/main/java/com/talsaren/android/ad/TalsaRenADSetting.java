package com.talsaren.android.ad;

import android.content.Context;

import com.eltelio.afsdk.AFsdk;
import com.talsaren.android.utils.TalsaRenLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad/analytics events of the SDK: login and purchase go to AppsFlyer.
 */
public class TalsaRenADSetting {

	private static final String TAG = "TalsaRenADSetting";

	public static void adInit(Context context) {
		TalsaRenLogUtil.i(TAG, "ad init");
	}

	// 登录成功打点 (given no user id, and most callers run it before they set the new one, so it names no player)
	public static void adLogin(Context context) {
		Map<String, Object> values = new HashMap<String, Object>();
		AFsdk.AflongtuEvent(context, "af_login", values);
	}

	// 支付成功打点
	public static void adPurchase(Context context, String productId, String currency, String amount, long amountUnits,
			String channel) {
		AFsdk.AflongtucurrencyEvent(currency);
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("af_revenue", amount);
		values.put("af_currency", currency);
		values.put("af_content_id", productId);
		values.put("channel", channel);
		AFsdk.AflongtuEvent(context, "af_purchase", values);
	}
}
