// Stand-in for the AppsFlyer SDK (ad attribution service, com.appsflyer 5.x API), which reports to
// AppsFlyer's servers. It keeps what it is given: the dev key, whether tracking started, the
// currency, and each tracked event (in EVENTS, as "NAME VALUES"), and prints "appsflyer> ...".
// It makes no attribution, so the conversion listener is never called.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppsFlyerLib {
	private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
	public static final List<String> EVENTS = new CopyOnWriteArrayList<>();
	public String devKey;
	public Application started;
	public String androidId;
	public String currency;

	public static AppsFlyerLib getInstance() {
		return INSTANCE;
	}

	public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
		devKey = key;
		return this;
	}

	public void startTracking(Application application) {
		if (application == null || devKey == null) {
			System.out.println("appsflyer> not started (application " + application + ", dev key " + devKey + ")");
			return;
		}
		started = application;
		System.out.println("appsflyer> started, dev key " + devKey);
	}

	public void setAndroidIdData(String id) {
		androidId = id;
	}

	public void setDebugLog(boolean debug) {
	}

	public void setCurrencyCode(String code) {
		currency = code;
	}

	public void trackEvent(Context context, String name, Map<String, Object> values) {
		EVENTS.add(name + " " + values);
		System.out.println("appsflyer> event " + name + " " + values);
	}
}
