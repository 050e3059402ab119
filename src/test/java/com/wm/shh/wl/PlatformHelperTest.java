/*
 * Calls PlatformHelper.jniCall and SDKService.jniCall with the strings Unity sends, against the
 * game started from its launcher SplashActivity on a Host. It checks the returned strings,
 * UnityPlayer.MESSAGES and Android state. sync is the direct path, where jniCall returns the
 * answer itself. call wraps a name and a JSON params object in the CallPlatformInterface envelope,
 * whose answer comes back as a _RESULT_ JSON string. unity sends the asynchronous envelope with a
 * _CALL_BACK_ name through SDKService and settles the host. Its answer arrives as the last Unity
 * message, whose exact text reply builds. Permission prompts, dialogs and settings screens are
 * answered through host.permission, host.click and host.result.
 */
package com.wm.shh.wl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.DisplayCutout;
import android.view.InsetsState;
import android.view.Surface;
import android.view.View;
import android.view.ViewRootImpl;

import com.tencent.bugly.crashreport.CrashReport;
import com.tortatix.wulin.sdk.core.CommonSDK;
import com.tortatix.wulin.sdk.core.CommonSDKManager;
import com.unity3d.player.UnityPlayer;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowNetworkInfo;

import console.Host;
import console.PlatformCommands;

/** PlatformHelper.jniCall's names and the CallPlatformInterface calls, run on the started game as Unity makes them. */
@RunWith(RobolectricTestRunner.class)
public class PlatformHelperTest {
	private Host host;
	private Activity game;

	@Before
	public void start() {
		UnityPlayer.MESSAGES.clear();
		host = new Host();
		// Only storage is granted, so RECORD_AUDIO and WRITE_SETTINGS start out not held for the
		// permission tests.
		shadowOf(host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		host.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(host.app, "com.wellelin.qworld.SplashActivity"));
		// top is the activity the splash handed over to, not the splash itself.
		game = host.top();
	}

	private static String sync(String func, String param) {
		return PlatformHelper.jniCall(func, param);
	}

	private static String call(String name, String params) {
		// params is inserted raw, so it must already be JSON, such as {} or an object.
		return sync("CallPlatformInterface", "{\"_FUNC_NAME_\":\"" + name + "\",\"_PARAMS_\":" + params + "}");
	}

	/** Unity's asynchronous CallPlatformInterface on SDKService, with a callback name. */
	private void unity(String name, String callBack, String params) {
		// The callback name goes in _CALL_BACK_, and the reply for it later appears in
		// UnityPlayer.MESSAGES.
		SDKService.jniCall("CallPlatformInterface", "{\"_FUNC_NAME_\":\"" + name + "\",\"_CALL_BACK_\":\"" + callBack
				+ "\",\"_PARAMS_\":" + params + "}");
		host.settle();
	}

	private static String last() {
		return UnityPlayer.MESSAGES.get(UnityPlayer.MESSAGES.size() - 1);
	}

	private static String reply(String callBack, String data) {
		// The platform passes the data as a JSON string inside _PARAMS_, so every double quote in
		// data is escaped. For example, {"granted":true} becomes "{\"granted\":true}".
		return "Platform.OnCallbackFromPlatform {\"_CALL_BACK_\":\"" + callBack + "\",\"_PARAMS_\":\"" + data.replace("\"", "\\\"")
				+ "\",\"_FUNC_NAME_\":\"OnInvokeCallBack\",\"_USE_PLATFORM_PARAMS_\":true}";
	}

	@Test
	public void deviceAndAppFacts() {
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network is reported as 4, and no active network as 0.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("4", sync("getNetworkState", ""));
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("0", sync("getNetworkState", ""));
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 2147483648 bytes / 1024 = 2097152, so GetavailMem reports kilobytes.
		memory.availMem = 2147483648L;
		shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		assertEquals("2097152", sync("GetavailMem", ""));

		// The version name 1.6.13 is reported whole, and its three dot-separated parts are
		// reported as the game, program and build versions.
		assertEquals("1.6.13", sync("getAndroidVersion", ""));
		assertEquals("1|6|13", sync("getGameVersion", "") + "|" + sync("getProgramVersion", "") + "|" + sync("getBuildVersion", ""));
		assertEquals(Build.MODEL + "|" + Build.BRAND + "|" + Build.VERSION.RELEASE,
				sync("getModle", "") + "|" + sync("getPhoneBrand", "") + "|" + sync("reqSubType", ""));
		assertEquals("2|2|1|0", sync("getChannelId", "") + "|" + sync("getRechargeGroup", "") + "|" + sync("GetMediaID", "")
				+ "|" + sync("isFromGameCenter", ""));
		// With no display cutout, both safe-area values are 0.
		assertEquals("0|0", sync("GetSafeAreaX", "") + "|" + sync("GetSafeAreaY", ""));
		// Berlin's raw offset is one hour, 3600000 ms. Berlin gives 1 and Bangkok gives 0; that
		// these are fixed expected values implies the call reports whether the zone uses daylight
		// saving at all, not whether it is in effect today.
		assertEquals("3600000|1|0", sync("GetTimeZoneRawOffset", "Europe/Berlin") + "|" + sync("IsDaylightTime", "Europe/Berlin")
				+ "|" + sync("IsDaylightTime", "Asia/Bangkok"));

		// copyToPasteboard returns an empty string and leaves the text as the first item of the
		// primary clip.
		assertEquals("", sync("copyToPasteboard", "invite code 42"));
		ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("invite code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void configComesFromResourcesAndAssetsAndReachesBugly() {
		// Debug mode off, updates on, resource folder res, and no on-screen log.
		assertEquals("0|1|res|0", sync("isEnableDebugMode", "") + "|" + sync("isEnableUpdate", "") + "|"
				+ sync("getResFolderPath", "") + "|" + sync("isLogToScreen", ""));
		assertEquals(game.getString(com.wellelin.qworld.R.string.getCDNUrlList), sync("getCDNUrlList", ""));
		assertTrue(sync("getServerStopTipPath", "").startsWith("http") && sync("getResErrorTipPath", "").startsWith("http"));
		// No CDN IP is configured, so the answer is an empty string.
		assertEquals("", sync("getCDNIP", ""));

		// GETVALUE reaches the same call as getValue. An unknown key gives null, but an empty key
		// gives an empty string.
		assertEquals("1", sync("getValue", "gameId"));
		assertEquals("2", sync("GETVALUE", "channelId"));
		assertNull(sync("getValue", "noSuchKey"));
		assertEquals("", sync("getValue", ""));

		// Both calls return an empty string. The new version reaches both the crash reporter's app
		// version and its strategy, and setBuglyUid sets its user id.
		assertEquals("", sync("resetVersionCode", "1.6.14"));
		assertEquals("", sync("setBuglyUid", "player-7"));
		assertEquals("1.6.14", CrashReport.appVersion);
		assertEquals("1.6.14", CrashReport.strategy.appVersion);
		assertEquals("player-7", CrashReport.userId);
	}

	@Test
	public void versionNameWithoutADotStartsTheGame() {
		// The version name is changed before the restart because it is only read when the game
		// starts. With no dot, 7 becomes both the Android and game version, and the program and
		// build parts become 0.
		shadowOf(host.app.getPackageManager()).getInternalMutablePackageInfo(host.app.getPackageName()).versionName = "7";
		new PlatformCommands(host).run("restart", "");
		assertEquals("7|7|0|0", sync("getAndroidVersion", "") + "|" + sync("getGameVersion", "") + "|" + sync("getProgramVersion", "")
				+ "|" + sync("getBuildVersion", ""));
	}

	@Test
	public void brightnessReadsSettingsAndSetsTheWindowSavingOnlyWithWriteSettings() {
		ContentResolver resolver = game.getContentResolver();
		// In manual mode, both getters return the stored 200 and isAutoBrightness is 0.
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 200);
		assertEquals("200|200|0", sync("getBrightness", "") + "|" + sync("getManualScreenBrightness", "") + "|" + sync("isAutoBrightness", ""));
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		// In automatic mode, getAutoScreenBrightnessOrg reports the raw 0.5 adjustment, and
		// getBrightness follows the automatic value.
		Settings.System.putFloat(resolver, "screen_auto_brightness_adj", 0.5f);
		assertEquals("191|191|0.5|1", sync("getBrightness", "") + "|" + sync("getAutoScreenBrightness", "") + "|"
				+ sync("getAutoScreenBrightnessOrg", "") + "|" + sync("isAutoBrightness", ""));

		// The parameter is "value,save". A value of 0 still gives the window 1/255, never 0.
		// Without WRITE_SETTINGS, save 1 leaves the stored 200 untouched, and setBrightness
		// returns null.
		assertNull(sync("setBrightness", "0,1"));
		assertEquals(1 / 255f, game.getWindow().getAttributes().screenBrightness, 1e-6);
		assertEquals("200", sync("getManualScreenBrightness", ""));
		// updateBrightness 1 puts the stored setting back on the window: 200/255.
		assertEquals("", sync("updateBrightness", "1"));
		assertEquals(200 / 255f, game.getWindow().getAttributes().screenBrightness, 1e-6);

		// The runtime prompt for WRITE_SETTINGS is refused, the Settings button opens the system
		// screen, and coming back with RESULT_OK replies granted true to callback ws.
		unity("requestPermission", "ws", "{\"permission\":\"android.permission.WRITE_SETTINGS\",\"tip\":\"\"}");
		host.permission(false);
		host.click("Settings");
		host.settle();
		host.result(Activity.RESULT_OK, null);
		assertEquals(reply("ws", "{\"granted\":true}"), last());
		// With the permission held, save 1 writes the setting; 100.7 is stored as 100.
		sync("setBrightness", "100.7,1");
		assertEquals("100", sync("getManualScreenBrightness", ""));
		// Save 0 changes only the window, to 60/255, while the stored setting stays 100.
		sync("setBrightness", "60,0");
		assertEquals(60 / 255f, game.getWindow().getAttributes().screenBrightness, 1e-6);
		assertEquals("100", sync("getManualScreenBrightness", ""));
	}

	@Test
	public void screenRecordingAsksConsentAndReportsEachStep() {
		// Recording is supported, and nothing is recording at the start.
		assertEquals("1|0", sync("IsSystemSupportScreenRecord", "") + "|" + sync("IsScreenRecording", ""));
		sync("StartRecordScreen", "");
		host.settle();
		// Refusing the capture consent makes the start fail with code 1.
		host.result(Activity.RESULT_CANCELED, null);
		assertEquals("Platform.OnScreenRecordStartFail 1", last());

		sync("StartRecordScreen", "");
		host.settle();
		host.result(Activity.RESULT_OK, null);
		// After consent, the file is created under DCIM/Camera with a Wulin_ prefix and an .mp4
		// ending. Its path is the second space-separated word of the message.
		assertTrue(last(), last().matches("Platform.OnScreenRecordStartSuccess /.*/DCIM/Camera/Wulin_.*\\.mp4"));
		String path = last().split(" ")[1];
		assertEquals("1", sync("IsScreenRecording", ""));
		sync("StopRecordScreen", "1");
		assertEquals("Platform.OnScreenRecordStopSuccess " + path, last());
		Intent open = shadowOf(host.app).peekNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " video/*", open.getAction() + " " + open.getType());
		host.settle();
		assertEquals("0", sync("IsScreenRecording", ""));
		// Once the recording has stopped, both stop and cancel fail with code 1.
		sync("StopRecordScreen", "0");
		assertEquals("Platform.OnScreenRecordStopFail 1", last());
		sync("CancelRecordScreen", "");
		assertEquals("Platform.OnScreenRecordCancelFail 1", last());

		sync("StartRecordScreen", "");
		host.settle();
		host.result(Activity.RESULT_OK, null);
		// Cancelling a running recording reports success with code 0.
		sync("CancelRecordScreen", "");
		assertEquals("Platform.OnScreenRecordCancelSuccess 0", last());
	}

	@Test
	public void permissionsAreCheckedAndRequestedWithAReplyEachTime() {
		String audio = "{\"permission\":\"android.permission.RECORD_AUDIO\",\"tip\":\"for voice\"}";
		// RECORD_AUDIO is not held yet, so the check gives 0.
		assertEquals("{\"_RESULT_\":\"0\"}", call("checkPermission", audio));
		unity("requestPermission", "a1", audio);
		host.permission(true);
		assertEquals(reply("a1", "{\"granted\":true}"), last());
		// checkPermissions gives 1 only when every listed permission is held. WRITE_SETTINGS is
		// not held here, so the second check gives 0.
		assertEquals("{\"_RESULT_\":\"1\"}", call("checkPermissions", "{\"permissions\":[\"android.permission.RECORD_AUDIO\",\"android.permission.WRITE_EXTERNAL_STORAGE\"]}"));
		assertEquals("{\"_RESULT_\":\"0\"}", call("checkPermissions", "{\"permissions\":[\"android.permission.RECORD_AUDIO\",\"android.permission.WRITE_SETTINGS\"]}"));

		// nothing left to ask: the reply still comes
		unity("requestPermissions", "a2", "{\"permissions\":{\"android.permission.RECORD_AUDIO\":\"for voice\"}}");
		assertEquals(reply("a2", "{\"granted\":true}"), last());
		// An empty permission map also replies granted true.
		unity("requestPermissions", "a3", "{\"permissions\":{}}");
		assertEquals(reply("a3", "{\"granted\":true}"), last());
	}

	@Test
	public void denialShowsTheDialogWhoseButtonOpensTheSettings() {
		// A first refusal is only reported; after a second one the system stops asking, so the app explains.
		unity("requestPermissions", "d0", "{\"permissions\":{\"android.permission.RECORD_AUDIO\":\"Voice chat needs the microphone\"}}");
		host.permission(false);
		assertEquals(reply("d0", "{\"granted\":false}"), last());
		unity("requestPermissions", "d1", "{\"permissions\":{\"android.permission.RECORD_AUDIO\":\"Voice chat needs the microphone\"}}");
		host.permission(false);
		// The dialog text holds the tip from the request in quotes. Close then replies granted
		// false to callback d1.
		assertTrue(host.screen(), host.screen().contains("\"Voice chat needs the microphone\""));
		host.click("Close");
		host.settle();
		assertEquals(reply("d1", "{\"granted\":false}"), last());

		unity("requestPermission", "d2", "{\"permission\":\"android.permission.RECORD_AUDIO\",\"tip\":\"\"}");
		host.permission(false);
		// With an empty tip, the dialog uses the wl_request_permission_common string resource
		// instead.
		assertTrue(host.screen().contains("\"" + game.getString(com.wellelin.qworld.R.string.wl_request_permission_common) + "\""));
		host.click("Settings");
		shadowOf(Looper.getMainLooper()).idle();
		// The Settings button starts the application details screen, so the main looper is idled
		// before peeking.
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(host.app).peekNextStartedActivity().getAction());
		host.settle();
		// Coming back cancelled with the permission still refused replies granted false.
		host.result(Activity.RESULT_CANCELED, null);
		assertEquals(reply("d2", "{\"granted\":false}"), last());
	}

	@Test
	public void platformSdkCallsRunThroughItsImplementation() {
		// identify replies with an empty object, and afterwards isHasIdentification turns from 0
		// to 1.
		assertEquals("{\"_RESULT_\":\"0\"}", call("isHasIdentification", "{}"));
		unity("identify", "id", "{\"isForce\":false}");
		assertEquals(reply("id", "{}"), last());
		assertEquals("{\"_RESULT_\":\"1\"}", call("isHasIdentification", "{}"));

		// The UDID is a 36-character string of lowercase hex digits and dashes, and it is the same
		// on the next call.
		String uuid = call("GetAppUDID", "{}");
		assertTrue(uuid, uuid.matches("\\{\"_RESULT_\":\"[0-9a-f-]{36}\"\\}"));
		assertEquals(uuid, call("GetAppUDID", "{}"));
		// No ad channel or ad channel info is set, so both results are empty strings.
		assertEquals("{\"_RESULT_\":\"\"}", call("GetAdChannel", "{}"));
		assertEquals("{\"_RESULT_\":\"\"}", call("GetAdChannelInfo", "{}"));

		// OpenForum starts an activity whose data is CommonSDK.FORUM_URL, and it runs through the
		// main looper, hence the idle.
		SDKService.jniCall("CallPlatformInterface", "{\"_FUNC_NAME_\":\"OpenForum\",\"_PARAMS_\":{}}");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(CommonSDK.FORUM_URL, shadowOf(host.app).peekNextStartedActivity().getDataString());
		// These calls land on CommonSDK fields. Success is stored as ip:port, failure as "ip:port
		// code msg", the guide info as the raw params JSON, and debug as the flag.
		SDKService.jniCall("CallPlatformInterface", "{\"_FUNC_NAME_\":\"OnAccountAuthSucceed\",\"_PARAMS_\":{\"ip\":\"10.0.0.8\",\"port\":\"7001\"}}");
		SDKService.jniCall("CallPlatformInterface", "{\"_FUNC_NAME_\":\"OnAccountAuthFailed\",\"_PARAMS_\":{\"ip\":\"10.0.0.8\",\"port\":\"7001\",\"code\":\"3\",\"msg\":\"busy\"}}");
		SDKService.jniCall("CallPlatformInterface", "{\"_FUNC_NAME_\":\"OnRoleFinishGuide\",\"_PARAMS_\":{\"roleId\":\"9\"}}");
		SDKService.jniCall("CallPlatformInterface", "{\"_FUNC_NAME_\":\"SetSDKDebug\",\"_PARAMS_\":{\"debug\":true}}");
		host.settle();
		CommonSDK sdk = (CommonSDK) CommonSDKManager.INSTANCE.getSDK();
		assertEquals("10.0.0.8:7001|10.0.0.8:7001 3 busy|{\"roleId\":\"9\"}|true",
				sdk.loginCorrect + "|" + sdk.loginError + "|" + sdk.guideInfo + "|" + sdk.debug);
	}

	@Test
	@Config(qualifiers = "fr-rFR")
	public void languageChoiceAppliesAtTheNextStart() {
		Locale device = game.getResources().getConfiguration().getLocales().get(0);
		// changeLanguage returns {} and leaves the running configuration as it was.
		assertEquals("{}", call("multiLanModule.changeLanguage", "{\"lan\":\"thai\"}"));
		assertEquals(device, game.getResources().getConfiguration().getLocales().get(0));
		PlatformCommands restart = new PlatformCommands(host);
		// Only after a restart does "thai" give locale th, with the Thai
		// wl_request_permission_title string.
		restart.run("restart", "");
		assertEquals(new Locale("th"), host.top().getResources().getConfiguration().getLocales().get(0));
		assertEquals("ต้องการสิทธิ์", host.top().getString(com.wellelin.qworld.R.string.wl_request_permission_title));

		// "en" maps to Locale.US and "cn" to Locale.SIMPLIFIED_CHINESE, each taking effect at the
		// next restart.
		call("multiLanModule.changeLanguage", "{\"lan\":\"en\"}");
		restart.run("restart", "");
		assertEquals(Locale.US, host.top().getResources().getConfiguration().getLocales().get(0));
		call("multiLanModule.changeLanguage", "{\"lan\":\"cn\"}");
		restart.run("restart", "");
		assertEquals(Locale.SIMPLIFIED_CHINESE, host.top().getResources().getConfiguration().getLocales().get(0));
	}

	@Test
	public void unknownNamesAndBadEnvelopes() {
		// An unknown name on the direct path returns the text "Miss Match".
		assertEquals("Miss Match", sync("noSuchCall", ""));
		// OnCallbackFromPlatform returns {} and forwards its params to Unity as an escaped string,
		// in an envelope with no _CALL_BACK_ and with _USE_PLATFORM_PARAMS_ true.
		assertEquals("{}", call("OnCallbackFromPlatform", "{\"a\":1}"));
		assertEquals("Platform.OnCallbackFromPlatform {\"_FUNC_NAME_\":\"OnCallbackFromPlatform\",\"_PARAMS_\":\"{\\\"a\\\":1}\",\"_USE_PLATFORM_PARAMS_\":true}", last());
		// An envelope without _FUNC_NAME_ returns an empty string.
		assertEquals("", call("CallPlatformInterface", "{}"));
		// An unknown method, text that is not JSON, and an envelope without _PARAMS_ each return
		// null.
		assertNull(call("noSuchMethod", "{}"));
		assertNull(sync("CallPlatformInterface", "not json"));
		assertNull(sync("CallPlatformInterface", "{\"_FUNC_NAME_\":\"GetAppUDID\"}"));
	}

	/** The device's recorder while another app holds the microphone: start() fails. */
	@Implements(MediaRecorder.class)
	public static class MicInUseRecorder extends ShadowMediaRecorder {
		/**
		 * Makes MediaRecorder.start throw, as it does on a device whose microphone another app
		 * holds.
		 */
		@Implementation
		protected void start() {
			throw new IllegalStateException("start failed.");
		}
	}

	@Test
	@Config(shadows = MicInUseRecorder.class)
	public void aFailedRecordingStartLetsTheMirrorDisplayGo() {
		DisplayManager displays = (DisplayManager) game.getSystemService(Context.DISPLAY_SERVICE);
		// The display count is taken before the attempt to compare with after it.
		int before = displays.getDisplays().length;
		sync("StartRecordScreen", "");
		host.settle();
		host.result(Activity.RESULT_OK, null);
		// A start that fails after consent reports code 5, and the display count returns to its
		// earlier value, so the capture display has been released.
		assertEquals("Platform.OnScreenRecordStartFail 5", last());
		assertEquals(before, displays.getDisplays().length);
	}

	@Test
	public void safeAreaIsTheInsetOnTheCutoutSide() {
		// the landscape game turned so that the cutout is on the right
		View decor = game.getWindow().getDecorView();
		// Rotation 270 with a cutout 20 px wide on the right edge. The copied insets state is
		// pushed to the view root, and GetSafeAreaX then returns those 20 px.
		shadowOf(game.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_270);
		ViewRootImpl root = decor.getViewRootImpl();
		InsetsState state = new InsetsState(root.getInsetsController().getState(), true);
		state.setDisplayFrame(new Rect(0, 0, decor.getWidth(), decor.getHeight()));
		state.setDisplayCutout(new DisplayCutout(Insets.of(0, 0, 20, 0), null, null,
				new Rect(decor.getWidth() - 20, 100, decor.getWidth(), 160), null));
		root.getInsetsController().onStateChanged(state);
		host.settle();
		assertEquals("20", sync("GetSafeAreaX", ""));
	}
}
