// Stand-in for the publisher's platform SDK behind ISDK (real-name check, forum, login reports, ad
// attribution), a sign-in service that is not available here. identify marks the player identified and
// completes at once; the reports are kept in the fields; there is no ad source or ad id. The app id is
// made once per run.
package com.tortatix.wulin.sdk.core;

import android.util.Log;

import java.util.UUID;

public class CommonSDK implements ISDK {
	public boolean identified, debug, forumOpened;
	public String guideInfo, loginCorrect, loginError;
	private final String appUUID = UUID.randomUUID().toString();

	@Override
	public void identify(boolean isForce, ISDKCompleteCallback callback) {
		identified = true;
		callback.onComplete();
	}

	@Override
	public void openForum() {
		forumOpened = true;
		Log.i("CommonSDK", "openForum");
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
	}

	@Override
	public boolean isHasIdentification() {
		return identified;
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
		return appUUID;
	}
}
