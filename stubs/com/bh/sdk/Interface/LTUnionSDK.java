// Stand-in for the publisher's union (channel) SDK, account, pay and exit half
// (com.bh.sdk.Interface.LTUnionSDK). Sign-in and billing services are not rebuilt: init answers 1;
// the login view signs in a local guest account (its uid is kept on this device) and answers 4;
// pay answers 12 (unpaid); logout answers 9; the exit view is a plain dialog whose "Exit" answers 14
// and "Cancel" 15. Answers come later on the main thread, as the SDK's would. The last role report
// and order are kept in roleInfo and product.
package com.bh.sdk.Interface;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.bh.sdk.LTEntity;
import com.bh.sdk.LTProduct;
import com.bh.sdk.RoleInfo;
import com.bh.sdk.UnionSDKListener;

import java.util.UUID;

public class LTUnionSDK {
	public static final String GAME_ID = "1";
	public static final int CHANNEL_ID = 2;
	private static final LTUnionSDK INSTANCE = new LTUnionSDK();

	private UnionSDKListener listener;
	private Activity activity;
	public RoleInfo roleInfo;
	public LTProduct product;

	public static LTUnionSDK getInstance() {
		return INSTANCE;
	}

	public void LTUnionSDKListener(UnionSDKListener listener) {
		this.listener = listener;
	}

	private void later(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}

	public void LTUnionSDKInit(Activity activity) {
		this.activity = activity;
		later(() -> listener.LTUnionSDKInitCallBack(1, "init success"));
	}

	public void LTUnionSDKShowLoginView() {
		SharedPreferences prefs = activity.getSharedPreferences("union_sdk", Context.MODE_PRIVATE);
		String uid = prefs.getString("guest_uid", null);
		if (uid == null) {
			uid = "guest" + Math.abs(UUID.randomUUID().getMostSignificantBits() % 100000000L);
			prefs.edit().putString("guest_uid", uid).apply();
		}
		LTEntity guest = new LTEntity(uid, UUID.randomUUID().toString(), GAME_ID, String.valueOf(CHANNEL_ID));
		later(() -> listener.LTUnionSDKLoginCallBack(4, "login success", guest));
	}

	public void LTUnionSDKPay(LTProduct product) {
		this.product = product;
		later(() -> listener.LTUnionSDKPayCallBack(12, "unpaid: no billing service"));
	}

	public void LTUnionSDKLogout() {
		later(() -> listener.LTUnionSDKLogoutCallBack(9, "logout success"));
	}

	public void LTUnionSDKRoleInfo(RoleInfo info) {
		this.roleInfo = info;
	}

	/** False: this channel has no exit view of its own, so the game runs its own quit flow. */
	public boolean LTUnionSDKIsLTExitGame() {
		return false;
	}

	public void LTUnionSDKShowExitgame() {
		new AlertDialog.Builder(activity)
				.setMessage("Exit the game?")
				.setPositiveButton("Exit", (DialogInterface d, int w) -> listener.LTUnionSDKExitgameCallBack(14, "exit"))
				.setNegativeButton("Cancel", (DialogInterface d, int w) -> listener.LTUnionSDKExitgameCallBack(15, "cancel"))
				.show();
	}
}
