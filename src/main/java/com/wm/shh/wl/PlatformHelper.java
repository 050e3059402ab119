/*
 * Bridges a Unity game and Android. jniCall takes a function name and one string argument from the
 * native side, dispatches to a handler for device, version, memory, brightness, screen-recording,
 * time-zone, clipboard or config queries, and returns each answer as a string.
 * CallPlatformInterface handles JSON requests by finding a method by name through reflection, on
 * this helper or on a ModuleManager field, and invoking it with the request's _PARAMS_ object and,
 * when asked, a callback. Later replies go through OnCallbackFromPlatform, which wraps data in a
 * JSON envelope and sends it to Unity. init must run first: it stores the shared activity, splits
 * the version name and loads the asset property files that many handlers read.
 */
package com.wm.shh.wl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.bh.sdk.UnionSDKInterface;
import com.wellelin.qworld.R;
import com.wellelin.qworld.UnityPlayerActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;
import com.tortatix.wulin.module.core.ModuleManager;
import com.tortatix.wulin.screenrecorder.ScreenRecorder;
import com.tortatix.wulin.sdk.core.CommonSDKManager;
import com.tortatix.wulin.utils.BrightnessUtils;
import com.tortatix.wulin.wxapi.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance comes from getInstance. The activity is static, so static entry points such
 * as jniCall and the Bugly helpers use whichever activity the last init call stored.
 */
@SuppressLint("NewApi")
public class PlatformHelper {
	private static PlatformHelper instance = null;
	/**
	 * Set only by init. Every handler that reads resources, system services or the UI thread needs
	 * init to have run first.
	 */
	private static Activity activity = null;

	private static final String TAG = "SDK";

	public static final int PUBLIC_VIVO = 0x20;

	/**
	 * Kept so ResetVersionCode can update the version later. It stays null until InitUserStrategy
	 * succeeds.
	 */
	private static CrashReport.UserStrategy strategy;

	private PlatformHelper(){

	}

	/**
	 * Reads versionName from the app's own package and sets a fixed channel of "unknow". The field
	 * is assigned only after the package lookup succeeds, so a NameNotFoundException returns null
	 * and leaves any earlier strategy unchanged.
	 */
	public static CrashReport.UserStrategy InitUserStrategy(Context context) {
		PackageInfo packageInfo=null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			strategy = new CrashReport.UserStrategy(context);
			strategy.setAppChannel("unknow");
			strategy.setAppVersion(packageInfo.versionName);
			strategy.setAppPackageName(context.getPackageName());
			return strategy;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reached through jniCall "resetVersionCode" with the raw version text. It updates the version
	 * Bugly reports and also the saved strategy, when one exists.
	 */
	public static void ResetVersionCode(String version){
		CrashReport.setAppVersion(activity,version);
		if(strategy != null) strategy.setAppVersion(version);
	}

	public static void setBuglyUid(String uid){
		CrashReport.setUserId(activity, uid);
	}

	/**
	 * Filled by initProperties. getValue checks gamecommonProp before prop.
	 */
	Properties gamecommonProp = null, prop = null;
	/**
	 * Handed as the second argument to methods invoked by CallPlatformInterface. Each overload in
	 * CreatePlatformCallBack funnels into the JSONObject form.
	 */
	public interface PlatformCallBack {
		public void onComplete();

		public void onComplete(String data);

		public void onComplete(JSONObject data);

		public void onComplete(Map<String, Object> data);
	}

	/**
	 * Binds the Unity callback name. Every completion is sent to Unity as "OnInvokeCallBack", with
	 * params holding _CALL_BACK_ set to that name and _USE_PLATFORM_PARAMS_ true.
	 */
	private PlatformCallBack CreatePlatformCallBack(final String callBackName) {
		return new PlatformCallBack() {
			@Override
			public void onComplete() {
				onComplete(new JSONObject());
			}

			@Override
			public void onComplete(String jsonString) {
				JSONObject data = null;
				try {
					data = new JSONObject(jsonString);
				} catch (JSONException e) {
					// Invalid JSON is logged, and null is passed on. OnCallbackFromPlatform then
					// replaces it with an empty object, so the callback still fires.
					Log.e(TAG, e.toString(), e);
				}
				onComplete(data);
			}

			@Override
			public void onComplete(JSONObject data) {

				JSONObject params = new JSONObject();
				try {
					params.put("_CALL_BACK_", callBackName);
				} catch (JSONException e) {
					Log.e(TAG, e.toString(), e);
				}
				OnCallbackFromPlatform("OnInvokeCallBack", data, params, true);
			}

			@Override
			public void onComplete(Map<String, Object> data) {
				if (data == null) {
					data = new HashMap<String, Object>();
				}
				onComplete(new JSONObject(data));
			}

		};
	}

	/**
	 * The notification overloads normalise their input the same way: no data, invalid JSON or a
	 * null map all become an empty object. The envelope is tagged with _NOTIFICATION_NAME_ and
	 * sent as "OnInvokeCallBackByNotification".
	 */
	public void OnInvokeCallBackByNotification(String funcName) {
		OnInvokeCallBackByNotification(funcName, new JSONObject());
	}

	public void OnInvokeCallBackByNotification(String funcName,
			String jsonString) {
		JSONObject data = null;
		try {
			data = new JSONObject(jsonString);
		} catch (JSONException e) {
			Log.e(TAG, e.toString(), e);
		}
		OnInvokeCallBackByNotification(funcName, data);
	}

	public void OnInvokeCallBackByNotification(String name,
			Map<String, Object> data) {
		if (data == null) {
			data = new HashMap<String, Object>();
		}
		OnInvokeCallBackByNotification(name, new JSONObject(data));
	}

	public void OnInvokeCallBackByNotification(String name, JSONObject data) {
		JSONObject params = new JSONObject();
		try {
			params.put("_NOTIFICATION_NAME_", name);
		} catch (JSONException e) {
			Log.e(TAG, e.toString(), e);
		}
		OnCallbackFromPlatform("OnInvokeCallBackByNotification", data, params,
				true);
	}

	/**
	 * The public overloads name the Unity handler directly. They send no extra params and set
	 * _USE_PLATFORM_PARAMS_ to false.
	 */
	public void OnCallbackFromPlatform(String funcName) {
		OnCallbackFromPlatform(funcName, new JSONObject());
	}

	public void OnCallbackFromPlatform(String funcName, String jsonString) {
		JSONObject data = null;
		try {
			data = new JSONObject(jsonString);
		} catch (JSONException e) {
			Log.e(TAG, e.toString(), e);
		}
		OnCallbackFromPlatform(funcName, data);
	}

	public void OnCallbackFromPlatform(String funcName, Map<String, Object> data) {
		if (data == null) {
			data = new HashMap<String, Object>();
		}
		OnCallbackFromPlatform(funcName, new JSONObject(data));
	}

	public void OnCallbackFromPlatform(String funcName, JSONObject data) {
		OnCallbackFromPlatform(funcName, data, null, false);
	}

	/**
	 * A null or empty funcName is dropped silently. Any params object passed in is changed in
	 * place, so CallPlatformInterface's request object gets its _PARAMS_ replaced by a string.
	 */
	private void OnCallbackFromPlatform(String funcName, JSONObject data,
			JSONObject params, boolean useOriginData) {
		if ((funcName == null) || funcName.isEmpty()) {
			return;
		}
		if (params == null) {
			params = new JSONObject();
		}
		if (data == null) {
			data = new JSONObject();
		}
		try {
			// _PARAMS_ holds data as a JSON string, not as a nested object, so Unity parses twice.
			// Example: funcName "OnLogin" with data {"a":1} becomes
			// {"_PARAMS_":"{\"a\":1}","_FUNC_NAME_":"OnLogin","_USE_PLATFORM_PARAMS_":false}.
			String tmpStr = data.toString();
			if (tmpStr == null) {
				tmpStr = "";
			}
			params.put("_PARAMS_", tmpStr);
			params.put("_FUNC_NAME_", funcName);
			params.put("_USE_PLATFORM_PARAMS_", useOriginData);
			Log.d(TAG, "Send message to Unity3D, " + params.toString());
		} catch (Throwable e) {
			// A failed put is only logged. The message is still sent with whatever fields were
			// added.
			Log.e(TAG, e.toString(), e);
		}
		// UnitySendMessage sends the string to the method OnCallbackFromPlatform on the GameObject
		// named "Platform".
		UnityPlayer.UnitySendMessage("Platform", "OnCallbackFromPlatform",
				params.toString());
	}


	/**
	 * The request must hold _FUNC_NAME_ and a _PARAMS_ object, and may hold _CALL_BACK_. A missing
	 * required key throws, which is caught, so null is returned. Example:
	 * {"_FUNC_NAME_":"checkPermission","_PARAMS_":{"permission":"p"}} invokes the private
	 * checkPermission here and returns {"_RESULT_":"1"} or {"_RESULT_":"0"}.
	 */
	public String CallPlatformInterface(String json, Object tar) {
		String result = null;
		try {
			JSONObject payload = new JSONObject();
			Log.d(TAG, "----CallPlatformInterface: paramJsonStr = " + json);

			JSONObject jobj = new JSONObject(json);
			String funcName = jobj.getString("_FUNC_NAME_");
			// optString gives "" when the key is absent. That selects the single-argument
			// signature below.
			String callBackName = jobj.optString("_CALL_BACK_");

			JSONObject data = jobj.getJSONObject("_PARAMS_");
			// A request naming this method itself returns "" without any lookup.
			if (funcName.equals("CallPlatformInterface")) {
				return "";
			} else if (("OnCallbackFromPlatform".equals(funcName))) {
				// Echoes the request back to Unity, with the whole request object as the envelope.
				OnCallbackFromPlatform(funcName, data, jobj, true);
			} else {
				// Splits on a literal dot. Only a two-part "module.func" switches the target.
				// Longer names keep only the last part and stay on tar.
				String[] funcNameArr = funcName.split("\\.");
				funcName = funcNameArr[funcNameArr.length - 1];
				if (funcNameArr.length == 2) {//找模块
					String module = funcNameArr[0];
					try {
						// The module part must match a field declared on ModuleManager.INSTANCE's
						// class. A null field value or a failed lookup falls back to the original
						// tar.
						Field field = ModuleManager.INSTANCE.getClass()
								.getDeclaredField(module);
						field.setAccessible(true);
						if (field.get(ModuleManager.INSTANCE) != null) {
							tar = field.get(ModuleManager.INSTANCE);
						} else {
							Log.e(TAG,
									"Get Module(" + module
											+ ") Failed so try execute the func("
											+ funcName + ") in " + tar.getClass().getSimpleName());
						}
					} catch (Exception e) {
						Log.e(TAG,
								"Get Module(" + module
										+ ") Failed so try execute the func("
										+ funcName + ") in " + tar.getClass().getSimpleName());
					}
				}

				Method meth = null;
				// getDeclaredMethod sees only methods declared on the target's own class, not
				// inherited ones. The parameter list must be exactly (JSONObject), or (JSONObject,
				// PlatformCallBack) when a callback name was given.
				if (callBackName.equals("")) {
					meth = tar.getClass().getDeclaredMethod(
							funcName, new Class[] { JSONObject.class });
				} else {
					meth = tar.getClass().getDeclaredMethod(
							funcName, new Class[] { JSONObject.class,
									PlatformCallBack.class });
				}

				if (meth != null) {
					// setAccessible lets private handlers such as checkPermission be called.
					meth.setAccessible(true);
					Object resultVal = null;
					if (callBackName.equals("")) {
						resultVal = meth.invoke(tar, data);
					} else {
						resultVal = meth.invoke(tar, data,
								CreatePlatformCallBack(callBackName));
					}
					// A void method or a null result leaves the payload as "{}".
					if (resultVal != null) {
						payload.put("_RESULT_", resultVal);
					}
				} else {
					Log.e(TAG, "has not func(" + funcName + ") at " + tar.getClass().getSimpleName() + " call from CallPlatformInterfaceWithReturnValue");
				}
			}
			result = payload.toString();
		} catch (Exception e) {
			// Any failure, whether a parse error, a missing method or an exception thrown inside
			// the invoked method, ends here, and the method returns null.
			Log.e( TAG,"CallPlatformInterface exception = " + tar.getClass().getName());
			Log.e(TAG, e.toString(), e);
		}
		return result;
	}

	/**
	 * Names are matched exactly, except "getValue", which ignores case. The meaning of json
	 * depends on the call: a version, a user id, a brightness argument, a property key, clipboard
	 * text, a stop flag or a time-zone ID. An unknown name returns "Miss Match".
	 */
	public static String jniCall(String funcname, String json){
		Log.d(TAG, "----jniCall " + funcname + " " + json);

		// The singleton is both the receiver and the default reflection target. Unprefixed
		// function names therefore resolve to methods declared in this class.
		if( "CallPlatformInterface".equals(funcname) )
			return getInstance().CallPlatformInterface(json, getInstance());
		else if( "getBattaryLevel".equals(funcname) )
			return getInstance().getBattaryLevel();
		else if("resetVersionCode".equals(funcname)) {
			// Here json is the plain version text, not a JSON document.
			ResetVersionCode(json);
			return "";
		}
		else if("setBuglyUid".equals(funcname)) {
			setBuglyUid(json);
			return "";
		}
		else if("getNetworkState".equals(funcname))
			return getInstance().getNetworkState();
		else if("getDeviceUDID".equals(funcname))
			return getInstance().getDeviceUDID();
		else if("getAndroidVersion".equals(funcname))
			return getInstance().versionCode;
		else if("getGameVersion".equals(funcname))
			return getInstance().getGameVersion();
		else if("getProgramVersion".equals(funcname))
			return getInstance().getProgramVersion();
		else if("getBuildVersion".equals(funcname))
			return getInstance().getBuildVersion();
		else if("GetavailMem".equals(funcname))
			return getInstance().GetavailMem();
		else if("GetPss".equals(funcname))
			return getInstance().GetPss();
		else if("getBrightness".equals(funcname))
			return getInstance().getBrightness();
		else if("getManualScreenBrightness".equals(funcname))
			return String.valueOf(BrightnessUtils.getManualScreenBrightness(activity));
		else if("getAutoScreenBrightness".equals(funcname))
			return String.valueOf(BrightnessUtils.getAutoScreenBrightness(activity));
		else if("getAutoScreenBrightnessOrg".equals(funcname))
			return String.valueOf(BrightnessUtils.getAutoScreenBrightnessOrg(activity));
		else if("setBrightness".equals(funcname))
			return getInstance().setBrightness(json);
		else if("isAutoBrightness".equals(funcname))
			return getInstance().isAutoBrightness();
		else if("updateBrightness".equals(funcname))
			return getInstance().updateBrightness(json);
		else if("getChannelId".equals(funcname))
			return getInstance().getChannelId();
		else if ("getChannelName".equals(funcname))
			return getInstance().getChannelName();
		else if("getPhoneTail".equals(funcname))
			return getInstance().getPhoneTail();
		else if("bindOrChangeBindPhone".equals(funcname))
			return getInstance().bindOrChangeBindPhone();
		else if("verifyPhoneState".equals(funcname))
			return getInstance().verifyPhoneState();
		else if("isEnableDebugMode".equals(funcname))
			return getInstance().isEnableDebugMode();
		else if("isEnableUpdate".equals(funcname))
			return getInstance().isEnableUpdate();
		else if("getAppUpdatePath".equals(funcname))
			return getInstance().getAppUpdatePath();
		else if("getServerListPath".equals(funcname))
			return getInstance().getServerListPath();
		else if("getResFolderPath".equals(funcname))
			return getInstance().getResFolderPath();
		else if("isLogToScreen".equals(funcname))
			return getInstance().isLogToScreen();
		else if("getCDNUrlList".equals(funcname))
			return getInstance().getCDNUrlList();
		else if("getCDNIP".equals(funcname))
			return getInstance().getCDNIP();
		else if("getNoticePath".equals(funcname))
			return getInstance().getNoticePath();
		else if("getRechargeGroup".equals(funcname))
			return getInstance().getRechargeGroup();
		else if("getServerStopTipPath".equals(funcname))
			return getInstance().getServerStopTipPath();
		else if("GetMediaID".equals(funcname))
			return getInstance().GetMediaID();
		else if("getResErrorTipPath".equals(funcname))
			return getInstance().getResErrorTipPath();
		else if("reqSource".equals(funcname))
			return getInstance().reqSource(0);
		else if("reqOption".equals(funcname))
			return getInstance().reqSource(1);
		else if("reqContent".equals(funcname))		//reqContent
			return Build.getRadioVersion();
		else if("reqSubType".equals(funcname))		//reqSubType
			return Build.VERSION.RELEASE;
		else if("getModle".equals(funcname))			//getModle
			return Build.MODEL;
		else if("getPhoneBrand".equals(funcname))			//getPhoneBrand
			return Build.BRAND;
		else if ("getValue".equalsIgnoreCase(funcname)) {
			// An empty or null key returns "" without touching the property maps.
			if (json == null || "".equals(json)) {
				return "";
			}else{
				return getInstance().getValue(json);
			}
		}else if("isHasLogin".equals(funcname)){
			return getInstance().isHasLogin();
		}else if("GetSafeAreaX".equals(funcname)){
			return GetSafeAreaX();
		}
		else if("GetSafeAreaY".equals(funcname)){
			return GetSafeAreaY();
		}
		else if("copyToPasteboard".equals(funcname)){
			getInstance().copyToPasteboard(json);
			return "";
		}
		else if("isFromGameCenter".equals(funcname))
			return getInstance().isFromGameCenter();
		else if("launchGameCenter".equals(funcname))
			return getInstance().launchGameCenter();
		//屏幕录制
		else if("StartRecordScreen".equals(funcname)) {
			// Recording starts on the UI thread later, so "" comes back before it begins.
			return getInstance().startRecordScreen();
		}
		else if("StopRecordScreen".equals(funcname)) {
			// json "1" passes true to stop. Any other value passes false.
			return getInstance().stopRecordScreen(json);
		}
		else if("CancelRecordScreen".equals(funcname)) {
			return getInstance().cancelRecordScreen();
		}
		else if("IsSystemSupportScreenRecord".equals(funcname)) {
			return getInstance().isSystemSupportScreenRecord();
		}
		else if ("IsScreenRecording".equals(funcname)) {
			return getInstance().isScreenRecording();
		}else if( "GetDefaultTimeZone".equals(funcname) )
		{
			// Returns the ID of the device's default zone, for example "UTC".
			return  TimeZone.getDefault().getID();
		}else if( "GetTimeZoneOffset".equals(funcname) )
		{
			// Offset in milliseconds at the current instant, daylight saving included. Example:
			// "Asia/Tokyo" gives "32400000". An unknown ID resolves to GMT and gives "0".
			return  String.valueOf(TimeZone.getTimeZone(json).getOffset(Calendar.getInstance().getTimeInMillis()));
		}else if( "GetTimeZoneRawOffset".equals(funcname) )
		{
			// Standard offset in milliseconds, with daylight saving excluded.
			return  String.valueOf(TimeZone.getTimeZone(json).getRawOffset());
		}else  if( "IsDaylightTime".equals(funcname) )
		{
			// useDaylightTime reports whether the zone has daylight-saving rules at all, not
			// whether they apply now.
			return  TimeZone.getTimeZone(json).useDaylightTime() == true ? "1" : "0";
		}
		return "Miss Match";
	}

	/**
	 * Reachable only through CallPlatformInterface reflection. A missing "permission" key throws
	 * JSONException, which makes CallPlatformInterface return null.
	 */
	private String checkPermission(JSONObject params) throws JSONException {
		return ModuleManager.INSTANCE.permissionModule.checkPermission(params.getString("permission")) ? "1" : "0";
	}

	private String checkPermissions(JSONObject params) throws JSONException {
		// The "permissions" JSON array becomes a String array. The result is "1" only when the
		// module reports true for the whole set.
		String[] permission = Util.jsonArrayToObjectArray(params.getJSONArray("permissions"), String[].class);
		return ModuleManager.INSTANCE.permissionModule.checkPermissions(permission) ? "1" : "0";
	}

	/**
	 * This and the next three handlers are found by name through reflection. They ignore params
	 * and read from the SDK that CommonSDKManager currently holds.
	 */
	@SuppressWarnings("unused")
	private String isHasIdentification(JSONObject params) {
		return CommonSDKManager.INSTANCE.getSDK().isHasIdentification() ? "1" : "0";
	}

	@SuppressWarnings("unused")
	private String GetAdChannel(JSONObject params) {
		return CommonSDKManager.INSTANCE.getSDK().getAdSource();
	}

	@SuppressWarnings("unused")
	private String GetAdChannelInfo(JSONObject params) {
		return CommonSDKManager.INSTANCE.getSDK().getAdID();
	}

	@SuppressWarnings("unused")
	private String GetAppUDID(JSONObject params) {
		return CommonSDKManager.INSTANCE.getSDK().getAppUUID();
	}


	public static  Boolean IsXioamiScrenn(){
		// Runs getprop through getSystemProperty. The result is true only when the value is
		// exactly "1".
		String prop = getSystemProperty("ro.miui.notch");
		if( prop.equals("1") )
		{
			return  true;
		}
		return  false;
	}

	public static int getStatusBarHeight(Context context){
		int result = 0;
				     // Looks up the framework's own dimen resource. A missing resource gives id 0,
				     // and the height stays 0.
				     int resourceId = context.getResources().getIdentifier("status_bar_height","dimen","android");
				     if (resourceId>0) {
			       				result = context.getResources().getDimensionPixelSize(resourceId);
					        }
				     return result;
			     }//返回px像素高度

	/**
	 * Runs the getprop shell command and returns its first output line. A property that is not set
	 * prints an empty line, so the result is "". An IOException gives null.
	 */
	public static String getSystemProperty(String propName) {
		String line;
		BufferedReader input = null;
		try {
			Process p = Runtime.getRuntime().exec("getprop " + propName);
			input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
			line = input.readLine();
			input.close();
		} catch (IOException ex) {
			Log.e("SDK", "Unable to read sysprop " + propName, ex);
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					Log.e("SDK", "Exception while closing InputStream", e);
				}
			}
		}
		return line;
	}
	//判断vivo的刘海屏
	public static Boolean IsVivoScreen(){
		// Probes a vendor class and method through reflection. Any failure, such as a missing
		// class or method or a failed call, leaves the result false.
		Boolean ret ;
		final int VIVO_FILLET = 0x00000020;
		ret = false;;
		try {
			Class FtFeature = Class.forName("android.util.FtFeature");
			Method method = FtFeature.getDeclaredMethod("isFeatureSupport", int.class);
			method.setAccessible(true);
			ret = (Boolean)method.invoke(method, VIVO_FILLET);
		} catch (ClassNotFoundException e) {}
		catch(NoSuchMethodException e) {}
		catch(Exception e) {}
		return  ret;
	}


	// 判断华为是否刘海屏
	public static Boolean IsHuaweiScreen(Context context){
		// Loads the vendor helper through the app's class loader. Any Throwable, not just a
		// missing class, gives false.
		Boolean ret ;
		ret = false;
		try {
			ClassLoader cl = context.getClassLoader();
			Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
			ret = ((Boolean) get.invoke(HwNotchSizeUtil)).booleanValue();
		} catch (ClassNotFoundException e) {}
		catch(NoSuchMethodException e) {}
		catch(Exception e) {}
		catch(Throwable e){}
		return  ret;
	}

	// 判断oppo是否刘海屏
	public static boolean IsOppoScreen(Context context) {
		// Asks PackageManager for a vendor-declared system feature. The result is false on devices
		// that do not declare it.
		PackageManager pm = context.getPackageManager();
		return pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism");	//FEATURE_HETEROMORPHISM
	}

	/**
	 * The safe-area values come from screenAdaptModule and are passed to Unity unchanged.
	 */
	public  static  String GetSafeAreaX(){
		return ModuleManager.INSTANCE.screenAdaptModule.GetSafeAreaX();
	}
	public  static  String GetSafeAreaY(){
		return  ModuleManager.INSTANCE.screenAdaptModule.GetSafeAreaY();
	}

	private void copyToPasteboard(String data) {//复制到剪切板里面
		try {
			// The clip is labelled "data". Any exception, for example when init has not run, is
			// printed and swallowed, and the caller still receives "".
			ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
//创建一个新的文本clip对象
			ClipData clipData = ClipData.newPlainText("data", data);
//把clip对象放在剪贴板中
			cm.setPrimaryClip(clipData);
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Set by init from versionName split on dots. Example: "1.2.3" gives "1" for game, "2" for
	 * program and "3" for build. With "1.2", getBuildVersion falls back to "0".
	 */
	String[] version;
	/**
	 * Holds versionName, not the numeric version code. jniCall returns it for "getAndroidVersion".
	 */
	String versionCode;
	/**
	 * num 0 joins every whitespace-separated token from the third one onward of the first cpuinfo
	 * line, each followed by a space. Example: "Processor : AArch64 rev 4" gives "AArch64 rev 4 ".
	 * num 1 takes the third token of the second line. An IOException leaves both entries empty.
	 */
	private String reqSource(int num)
	{
		String cpuinfo[] = { "","" };
		FileReader frd;
		try {
			frd = new FileReader("/proc/cpuinfo");
			BufferedReader brd = new BufferedReader(frd, 1024 * 8);
			String line = brd.readLine();
			String[] array = line.split("\\s+");
			for (int i = 2; i < array.length; ++i) {
				cpuinfo[0] += array[i] + " ";
			}
			line = brd.readLine();
			array = line.split("\\s+");
			cpuinfo[1] += array[2];
			brd.close();

		} catch (IOException e) {
		}
		Log.e(TAG, "cpuinfo :" + cpuinfo[0] +" " + cpuinfo[1]);

		return cpuinfo[num];
	}
	
	/**
	 * This handler and several below return string resources as they are. Their values come from
	 * the build's resources, not from code.
	 */
	private String getResErrorTipPath(){
		return activity.getResources().getString(R.string.getResErrorTipPath);
	}
	/**
	 * Calls getGameID but returns the fixed value "1".
	 */
	public String GetMediaID(){
		UnionSDKInterface.getInstance().getGameID();
		return "1";
	}
	
	private String getServerStopTipPath(){
		return activity.getResources().getString(R.string.getServerStopTipPath);
	}
	
	private String getRechargeGroup(){
		return String.valueOf(2);
	}

	public String isEnableDebugMode(){
		return activity.getResources().getString(R.string.isEnableDebugMode);
	}

	public String isEnableUpdate(){
		return activity.getResources().getString(R.string.isEnableUpdate);
	}

	public String getResFolderPath(){
		return activity.getResources().getString(R.string.getResFolderPath);
	}

	public String isLogToScreen(){
		return activity.getResources().getString(R.string.isLogToScreen);
	}

	public String getCDNUrlList(){
		return activity.getResources().getString(R.string.getCDNUrlList);
	}

	public String getCDNIP(){
		return activity.getResources().getString(R.string.getCDNIP);
	}
	
	private String GetavailMem(){
		ActivityManager am = (ActivityManager) activity.getSystemService(activity.ACTIVITY_SERVICE);  
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();  
		am.getMemoryInfo(mi);
		// availMem is in bytes, and the shift by 10 converts it to KiB. Example: 2147483648 bytes
		// gives "2097152".
		return String.valueOf(mi.availMem >> 10);
	}

	private String GetPss(){
		// Debug.getPss reports this process's proportional set size in KiB.
		return String.valueOf(Debug.getPss());
	}
	private String getGameVersion() {
		if(version.length > 0){
			return version[0];
		}
		return "0";
	}

	private String getProgramVersion() {
		if(version.length > 1){
			return version[1];
		}
		return "0";
	}

	private String getBuildVersion() {
		if(version.length > 2){
			return version[2];
		}
		return "0";
	}

	/**
	 * Stores the activity statically, records versionName and its dotted parts, then loads the
	 * properties. On NameNotFoundException, version stays unset, but the properties still load.
	 */
	public void init(Activity activity) {
		PlatformHelper.activity = activity;
		PackageManager pm = activity.getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(activity.getPackageName(), 0);
			versionCode = String.valueOf(pi.versionName);
			version = versionCode.split("\\.");
			// Logs the game and program parts next to each other with no separator, for example
			// "12" for "1.2.3".
			Log.e(TAG, "version = " + getGameVersion() + getProgramVersion());
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.toString(), e);
		}
		initProperties();
	}

	/**
	 * Loads gamecommon.properties, then config.properties, from assets. If the first one fails,
	 * the second is never opened and both fields stay as they were. Both streams are closed in
	 * finally.
	 */
	private void initProperties() {
		InputStream configfis = null;
		InputStream gamefis = null;

		try {
			AssetManager amananger = activity.getResources().getAssets();
			gamefis = amananger.open("gamecommon.properties");
			// This local shadows the field, which is why the second assignment uses this.prop.
			Properties prop = new Properties();
			prop.load(gamefis);
			gamecommonProp = prop;
			Log.d(TAG, gamecommonProp.toString());

			configfis = amananger.open("config.properties");

			prop = new Properties();
			prop.load(configfis);
			this.prop = prop;
			Log.d(TAG, this.prop.toString());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (gamefis != null) {
				try {
					gamefis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (configfis != null) {
				try {
					configfis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static PlatformHelper getInstance() {
		if (instance == null)
			instance = new PlatformHelper();
		return instance;
	}

	public String getValue(String key) {
		// gamecommonProp wins for keys present in both files. A key missing from both returns
		// null.
		if (gamecommonProp.containsKey(key)) {
			return gamecommonProp.getProperty(key);
		}
		return prop.getProperty(key);
	}

	public String getChannelId() {
		// The union SDK's current channel number is returned as a decimal string.
		int cid = UnionSDKInterface.getInstance().getCurrChannel();
		return String.valueOf(cid);
	}

	public String getBattaryLevel() {
		// Float division of the activity's static counters. Example: 45 and 100 give "0.45". A
		// total of 0 gives "Infinity" or "NaN".
		return String.valueOf((float) UnityPlayerActivity.current
				/ UnityPlayerActivity.total);
	}

	/**
	 * Codes: 0 means no active network, 4 means Wi-Fi or WiMAX, 1 to 3 come from getTelephonyType
	 * for any mobile type, and 5 means anything else.
	 */
	public String getNetworkState() {
		ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();
		int netKind = 5;

		if (info == null) {
			netKind = 0;
		} else {
			switch (info.getType()) {
			case ConnectivityManager.TYPE_WIFI:
			case ConnectivityManager.TYPE_WIMAX:
				netKind = 4;
				break;
			case ConnectivityManager.TYPE_MOBILE:
				netKind = getTelephonyType(info.getSubtype());
				break;
			case ConnectivityManager.TYPE_MOBILE_MMS:
				netKind = getTelephonyType(info.getSubtype());
				break;
			case ConnectivityManager.TYPE_MOBILE_SUPL:
				netKind = getTelephonyType(info.getSubtype());
				break;
			case ConnectivityManager.TYPE_MOBILE_DUN:
				netKind = getTelephonyType(info.getSubtype());
				break;
			case ConnectivityManager.TYPE_MOBILE_HIPRI:
				netKind = getTelephonyType(info.getSubtype());
				break;
			default:
				netKind = 5;
				break;
			}
		}
		return netKind + "";
	}

	public String getDeviceType() {
		// Example format: "Maker-Model".
		return Build.MANUFACTURER + "-" + Build.MODEL;
	}
	
	public String getDeviceVersion() {
		return "Android_" + Build.VERSION.RELEASE;
	}

	/**
	 * Counts entries under /sys/devices/system/cpu whose whole name is "cpu" plus one digit.
	 * Example: cpu0 to cpu7 gives 8, while "cpufreq" and "cpu10" are not counted. Any exception
	 * gives 1.
	 */
	private int getNumCores() {
		class CpuFilter implements FileFilter {
			@Override
			public boolean accept(File pathname) {
				if (Pattern.matches("cpu[0-9]", pathname.getName())) {
					return true;
				}
				return false;
			}
		}

		try {
			File dir = new File("/sys/devices/system/cpu/");
			File[] files = dir.listFiles(new CpuFilter());
			return files.length;
		} catch (Exception e) {
			return 1;
		}
	}

	/**
	 * Parses the first /proc/meminfo line, for example "MemTotal: 3882112 kB". It takes the text
	 * between the colon and the 'k', parses it as kB, and divides by 1024 to get MiB, here 3791.
	 */
	private int getTotalMem() {
		BufferedReader buffer_reader = null;
		String load = null;
		try {
			buffer_reader = new BufferedReader(
					new FileReader("/proc/meminfo"), 8);
			load = buffer_reader.readLine();
		} catch (FileNotFoundException e) {
			Log.e(TAG, e.toString(), e);
		} catch (IOException e) {
			Log.e(TAG, e.toString(), e);
		} finally {
			if (buffer_reader != null) {
				try {
					buffer_reader.close();
				} catch (IOException e) {
					Log.e(TAG, e.toString(), e);
				}
			}
		}
		return Integer.parseInt(load.substring(
				load.indexOf(':') + 1, load.indexOf('k')).trim()) / 1024;
	}

	public String shouldShowWarnning() {
		int cores = getNumCores();
		// The || short-circuits, so memory is read only when there is more than one core. Example:
		// 4 cores and 3791 MiB give "0", and 2 cores with more than 512 MiB give "2".
		if (cores <= 1 || getTotalMem() <= 512) {
			return "1";
		} else {
			if (cores == 2) {
				return "2";
			} else {
				return "0";
			}
		}
	}

	String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) activity.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	/**
	 * These brightness helpers all delegate to BrightnessUtils with the static activity.
	 */
	private int getScreenMode() {
		return BrightnessUtils.getScreenMode(activity);
	}

	private String getBrightness() {
		return String.valueOf(BrightnessUtils.getScreenBrightness(activity));
	}

	private void setScreenMode(int mode) {
		BrightnessUtils.setScreenMode(activity, mode);
	}

	private void saveScreenBrightness(int baight) {
		BrightnessUtils.saveBrightness(activity, baight);
	}

	/**
	 * Expects "level,save", for example "128,1". The level is set and, because the flag is "1",
	 * saved. Parsing and applying happen later on the UI thread, so the caller always gets null at
	 * once.
	 */
	private String setBrightness(final String param) {
		Runnable runnable = new Runnable() {
			public void run() {
				String[] pas = param.split(",");
				if (pas.length != 2) {
					Log.e(TAG, "setBrightness error param , " + param);
					return;
				}
				Float b = 0.0f;
				try {
					b = Float.parseFloat(pas[0]);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}

				// The float is truncated, and a result of 0 becomes 1. Example: "0.7,0" applies 1
				// and does not save it.
				int pro = b.intValue() == 0 ? 1 : b.intValue();
				BrightnessUtils.setBrightness(activity, pro);
				if (pas[1].equals("1")) {
					saveScreenBrightness(pro);
				}
			}
		};
		activity.runOnUiThread(runnable);

		return null;
	}

	/**
	 * Mode "0" reapplies the current system brightness, "1" the manual value and "2" the auto
	 * value. Any other mode does nothing. The work runs on the UI thread, and "" is returned at
	 * once.
	 */
	private String updateBrightness(final String mode) {
		Runnable runnable = new Runnable() {
			public void run() {
				if (mode.equals("0")) {
					int pro = BrightnessUtils
							.getScreenBrightness(activity);
					BrightnessUtils.setBrightness(activity, pro);
				} else if (mode.equals("1")) {
					int pro = BrightnessUtils
							.getManualScreenBrightness(activity);
					BrightnessUtils.setBrightness(activity, pro);
				} else if (mode.equals("2")) {
					int pro = BrightnessUtils
							.getAutoScreenBrightness(activity);
					BrightnessUtils.setBrightness(activity, pro);
				}
			}
		};
		activity.runOnUiThread(runnable);

		return "";
	}

	private String isAutoBrightness() {
		return BrightnessUtils.isAutoBrightness(activity) ? "1" : "0";
	}

	/**
	 * The start is posted to the UI thread. If no recorder instance exists, nothing happens.
	 */
	private String startRecordScreen() {
		Runnable runnable = new Runnable() {
			public void run() {
				ScreenRecorder recorder = ScreenRecorder.getInstance();
				if (recorder != null) {
					recorder.startScreenRecord();
				}
			}
		};
		activity.runOnUiThread(runnable);

		return "";
	}

	/**
	 * Unlike start, stop runs on the calling thread.
	 */
	private String stopRecordScreen(String path) {
		ScreenRecorder recorder = ScreenRecorder.getInstance();
		if (recorder != null) {
			recorder.stop(path.equals("1") ? true : false);
		}
		return "";
	}

	private String cancelRecordScreen() {
		ScreenRecorder recorder = ScreenRecorder.getInstance();
		if (recorder != null) {
			recorder.cancel();
		}
		return "";
	}

	/**
	 * Returns "0" when no recorder instance exists, and likewise in isScreenRecording.
	 */
	private String isSystemSupportScreenRecord() {
		ScreenRecorder recorder = ScreenRecorder.getInstance();
		if (recorder != null) {
			return recorder.isSystemSupportScreenRecord() ? "1" : "0";
		}
		return "0";
	}

	private String isScreenRecording() {
		ScreenRecorder recorder = ScreenRecorder.getInstance();
		if (recorder != null) {
			return recorder.isRecording() ? "1" : "0";
		}
		return "0";
	}

	private String getDeviceUDID() {
		return "";
	}

	private String getMyUUID() {
		return "";
	}





	/**
	 * LTE gives 3, and GPRS, EDGE and CDMA give 1. The listed EVDO and HSPA types fall through to
	 * default with every other subtype and give 2.
	 */
	private int getTelephonyType(int info) {
		switch (info) {
		case TelephonyManager.NETWORK_TYPE_LTE:
			return 3;
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
			return 1;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			return 1;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		default:
			return 2;

		}
	}

	/**
	 * This handler and the ones after it return fixed values, which jniCall passes straight to
	 * Unity.
	 */
	private String isFromGameCenter() {
		return "0";
	}

	private String launchGameCenter() {
		return "";
	}

	public String bindOrChangeBindPhone() {
		return "";
	}

	public String getAppUpdatePath() {
		return "";
	}

	public String getChannelName() {
		return "";
	}

	public String getNoticePath() {
		return "";
	}
	
	public String getPhoneTail() {
		return "";
	}

	public String getServerListPath() {
		return "";
	}
	public String isHasLogin(){
		return "";
	}

	public String verifyPhoneState() {
		return "";
	}

}
