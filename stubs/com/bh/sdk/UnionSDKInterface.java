// Stand-in for the publisher's union (channel) SDK, lifecycle and channel half
// (com.bh.sdk.UnionSDKInterface), a sign-in and billing service that is not available here. Each
// lifecycle call it is given is kept in CALLS (e.g. "onPause"); the channel is LTUnionSDK's.
package com.bh.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.bh.sdk.Interface.LTUnionSDK;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnionSDKInterface {
	/** Every lifecycle call received, by method name, in order. */
	public static final List<String> CALLS = new CopyOnWriteArrayList<>();
	private static final UnionSDKInterface INSTANCE = new UnionSDKInterface();

	public static UnionSDKInterface getInstance() {
		return INSTANCE;
	}

	private void keep(String call) {
		Log.i("UnionSDK", call);
		CALLS.add(call);
	}

	public void onStart() { keep("onStart"); }
	public void onResume() { keep("onResume"); }
	public void onPause() { keep("onPause"); }
	public void onStop() { keep("onStop"); }
	public void onDestroy() { keep("onDestroy"); }
	public void onRestart() { keep("onRestart"); }
	public void onBackPressed() { keep("onBackPressed"); }
	public void onNewIntent(Intent intent) { keep("onNewIntent"); }
	public void onActivityResult(int requestCode, int resultCode, Intent data) { keep("onActivityResult"); }
	public void onSaveInstanceState(Bundle outState) { keep("onSaveInstanceState"); }
	public void onConfigurationChanged(Configuration newConfig) { keep("onConfigurationChanged"); }
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		keep("onRequestPermissionsResult");
	}

	public String getGameID() {
		return LTUnionSDK.GAME_ID;
	}

	public int getCurrChannel() {
		return LTUnionSDK.CHANNEL_ID;
	}
}
