/*
 * Announces a purchase before it starts: amount, currency, server, sku and the game's pay_ext go
 * with the user, game and union ids as a POST to PAY_MARK, and the reply is only logged.
 */
package com.iap.googleinapp.paymark;

import android.os.Bundle;

import com.iap.googleinapp.googleverify.LemonGameGooglePurchaseVerify;
import com.talralio.constant.TalsaRenURLMessage;
import com.talsaren.android.TalsaRen;

/**
 * The order mark: tells PAY_MARK that a purchase of sku at that price starts.
 */
public class LemonGamePurchasePayMark {

	/**
	 * The request is asynchronous, so this returns before the server answers, and a failure
	 * reaches only the log, never the caller.
	 */
	public static void talsarenPurchasePayMark(String pay_ext, String pay_amount, String pay_currency, String serverId,
			String sku) {
		Bundle params = new Bundle();
		params.putString("uid", TalsaRen.LOGIN_AUTH_USERID);
		params.putString("product_id", TalsaRen.GAME_ID);
		params.putString("union_id", TalsaRen.UNION_ID);
		params.putString("server_id", serverId);
		params.putString("item", sku);
		params.putString("pay_amount", pay_amount);
		params.putString("pay_currency", pay_currency);
		params.putString("pay_ext", pay_ext);
		params.putString("sign", TalsaRen.LOGIN_AUTH_TOKEN);
		params.putString("v", "Android2.1.0");
		TalsaRen.asyncRequest(TalsaRenURLMessage.PAY_MARK, params, "POST",
				new LemonGameGooglePurchaseVerify.LogListener("LemonGamePurchasePayMark"));
	}
}
