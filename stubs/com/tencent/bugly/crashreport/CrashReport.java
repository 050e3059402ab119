// Stand-in for Tencent Bugly's crash reporting (com.tencent.bugly.crashreport.CrashReport), a
// crash-report service that is not available here. It keeps what it is given.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
	public static String appId;
	public static boolean debug;
	public static UserStrategy strategy;
	public static String appVersion;
	public static String userId;

	public static class UserStrategy {
		public String appChannel, appVersion, appPackageName;

		public UserStrategy(Context context) {
		}

		public void setAppChannel(String v) { appChannel = v; }
		public void setAppVersion(String v) { appVersion = v; }
		public void setAppPackageName(String v) { appPackageName = v; }
	}

	public static void initCrashReport(Context context, String appId, boolean debug) {
		initCrashReport(context, appId, debug, null);
	}

	/**
	 * Only stores its arguments; Bugly's initCrashReport also installs crash capture and uploads
	 * reports, which never happens here.
	 */
	public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
		CrashReport.appId = appId;
		CrashReport.debug = debug;
		CrashReport.strategy = strategy;
		CrashReport.appVersion = strategy == null ? null : strategy.appVersion;
	}

	public static void setAppVersion(Context context, String version) {
		appVersion = version;
	}

	public static void setUserId(Context context, String id) {
		userId = id;
	}
}
