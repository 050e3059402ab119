// Stand-in for the publisher's platform SDK behind ISDK (real-name check, forum, login reports, ad
// attribution), a sign-in service that is not available here. It answers from its input and the
// device: identify marks the player identified on this device (kept in preferences) and completes at
// once; the forum opens in the browser (placeholder page); the reports are kept in the fields; there
// is no ad source or ad id; the app UUID is made on first use and kept in preferences.
package com.tortatix.wulin.sdk.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.UUID;

public class CommonSDK implements ISDK {
	public static final String FORUM_URL = "http://forum.platform.example/";
	public boolean debug;
	public String guideInfo, loginCorrect, loginError;

	private static SharedPreferences prefs() {
		return UnityPlayer.currentActivity.getSharedPreferences("platform_sdk", Context.MODE_PRIVATE);
	}

	@Override
	public void identify(boolean isForce, ISDKCompleteCallback callback) {
		prefs().edit().putBoolean("identified", true).apply();
		callback.onComplete();
	}

	@Override
	public void openForum() {
		UnityPlayer.currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(FORUM_URL)));
	}

	@Override
	public void submitFinishGuideUserinfo(String json, ISDKCompleteCallback callback) {
		guideInfo = json;
		callback.onComplete();
	}

	@Override
	public void uploadGameLoginCorrect(String ipPort) {
		loginCorrect = ipPort;
	}

	@Override
	public void uploadGameLoginError(String ipPort, String code, String msg) {
		loginError = ipPort + " " + code + " " + msg;
	}

	@Override
	public void setDebug(boolean debug) {
		this.debug = debug;
		Log.i("CommonSDK", "debug " + debug);
	}

	@Override
	public boolean isHasIdentification() {
		return prefs().getBoolean("identified", false);
	}

	@Override
	public String getAdSource() {
		return "";
	}

	@Override
	public String getAdID() {
		return "";
	}

	@Override
	public String getAppUUID() {
		String uuid = prefs().getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			prefs().edit().putString("uuid", uuid).apply();
		}
		return uuid;
	}
}
