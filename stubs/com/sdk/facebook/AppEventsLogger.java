// Stand-in for Facebook's app-events logger (Facebook SDK 3.x analytics, relocated to com.sdk.facebook),
// which reports to Facebook's servers. It keeps each activation and event in EVENTS and prints
// "facebook> ...".
package com.sdk.facebook;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppEventsLogger {
	public static final List<String> EVENTS = new CopyOnWriteArrayList<>();

	public static void activateApp(Context context, String applicationId) {
		EVENTS.add("activateApp " + applicationId);
		System.out.println("facebook> activateApp " + applicationId);
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logEvent(String eventName) {
		EVENTS.add(eventName);
		System.out.println("facebook> event " + eventName);
	}
}
