/*
 * Hosts the Unity player view and relays lifecycle, activity-result, permission and configuration
 * callbacks to the SDK singletons and ModuleManager, and input to the player. Results go back to
 * the game through UnityPlayer.UnitySendMessage on the "Platform" object: screen-recording
 * outcomes, brightness changes, sprite actions, matched questions and the back key. onCreate
 * builds the player, battery receiver and screen recorder that later callbacks use, and onDestroy
 * releases the receiver, recorder and sprite SDK. The brightness observer lives from onStart to
 * onStop. Helpers size the sprite window to the screen, locate the OBB expansion file, resolve
 * paths from content URIs and save a 256x256 PNG.
 */
package com.wellelin.qworld;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.bh.sdk.UnionSDKInterface;
import com.lt.outinterface.LtsSdkInterface;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.unity3d.player.UnityPlayer;
import com.tortatix.fairy.sdk.FairyConfiguration;
import com.tortatix.fairy.sdk.FairySdk;
import com.tortatix.wulin.module.core.ModuleManager;
import com.tortatix.wulin.screenrecorder.ScreenRecorder;
import com.tortatix.wulin.utils.RealPathFromUriUtils;
import com.wm.shh.wl.PlatformHelper;
import com.wm.shh.wl.SDKService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

public class UnityPlayerActivity extends Activity {
	protected UnityPlayer mUnityPlayer;

	public final static int START_ALBUM_REQUESTCODE = 100;
	public final static int CAMERA_WITH_DATA = 200;
	private final static int CROP_RESULT_CODE = 300;
	public final static int RECORD_SCREEN_CODE = 400;
	/**
	 * File name under getFilesDir() that saveBitmap deletes and rewrites on each call; it is
	 * static and not final, so any code can change where the next save goes.
	 */
	public static String TMP_PATH = "head.jpg";
	private final static String OBB_INNER_PATH = "/Android/obb/";

	/**
	 * Battery level and scale from the latest ACTION_BATTERY_CHANGED broadcast, written by
	 * BatteryReceiver; being static, they are shared across instances and read 0 before the first
	 * broadcast.
	 */
	public static int current = 0;
	public static int total = 0;
	private BatteryReceiver receiver = null;
	private String TAG= "UnityPlayerActivity";
	// Fairy-Related ************************************************
	private int viewWidth;
	private int viewHeight;

	/**
	 * Pixel offsets computed by initSprite and only kept in these public fields; they stay 0 until
	 * initSprite runs.
	 */
	public int xCordinate = 0;
	public int yCordinate = 0;

	private final int gameId = 1;
	private final int LHChannelId = 2;
	private final int OtherChannelId = 3;

	private final float bgWidth = 1041f;
	private final float bgHeight = 591f;

	private final float btnWidth = 245f;
	private final float titleHeight = 47f;
	private final float bgForSpriteWidth = 782f;
	private final float bgForSpriteHeight = 528f;
	//**************************************************************

	//亮度监听
	private final Uri BRIGHTNESS_MODE_URI = Settings.System.getUriFor("screen_brightness_mode");
	/**
	 * BRIGHTNESS_MODE_URI, this one and BRIGHTNESS_ADJ_URI are the three Settings keys the
	 * observer watches; onChange compares the changed URI against each to choose the type it
	 * reports.
	 */
	private final Uri BRIGHTNESS_URI = Settings.System.getUriFor("screen_brightness");
	private final Uri BRIGHTNESS_ADJ_URI = Settings.System.getUriFor("screen_auto_brightness_adj");
	/**
	 * True between a successful register and the next unregister, so repeated onStart or onStop
	 * calls neither add nor remove the observer twice.
	 */
	private boolean isRegisteredOberver = false;

	//录屏 ------------------------------------------------------------------------------------------
	private ScreenRecorder mScreenRecorder = null;

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	/**
	 * Forwards each recorder outcome to Unity's "Platform" object under a method name equal to the
	 * callback name, passing the result string unchanged.
	 */
	private ScreenRecorder.ScreenRecordCallback mScreenRecordCallBack = new ScreenRecorder.ScreenRecordCallback() {
		@Override
		public void OnScreenRecordStopSuccess(String result) {
			UnityPlayer.UnitySendMessage("Platform", "OnScreenRecordStopSuccess", result);
		}

		@Override
		public void OnScreenRecordStopFail(String result) {
			UnityPlayer.UnitySendMessage("Platform", "OnScreenRecordStopFail", result);
		}

		@Override
		public void OnScreenRecordStartSuccess(String result) {
			UnityPlayer.UnitySendMessage("Platform", "OnScreenRecordStartSuccess", result);
		}

		@Override
		public void OnScreenRecordStartFail(String result) {
			UnityPlayer.UnitySendMessage("Platform", "OnScreenRecordStartFail", result);
		}

		@Override
		public void OnScreenRecordError(String result) {
			UnityPlayer.UnitySendMessage("Platform", "OnScreenRecordError", result);
		}

		@Override
		public void OnScreenRecordCancelSuccess(String result) {
			UnityPlayer.UnitySendMessage("Platform", "OnScreenRecordCancelSuccess", result);
		}

		@Override
		public void OnScreenRecordCancelFail(String result) {
			UnityPlayer.UnitySendMessage("Platform", "OnScreenRecordCancelFail", result);
		}
	};
	//------------------------------------------------------------------------------------------
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		ModuleManager.INSTANCE.onTrimMemory(level);
	}
	//------------------------------------------------------------------------------------------

	private ContentObserver mBrightnessObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			// The one-argument form forwards with a null URI, which falls through to the type
			// "other".
			this.onChange(selfChange, null);
		}

		@Override
		public void onChange(boolean selfChange, final Uri uri) {
			super.onChange(selfChange);
			// Self-change notifications are dropped, so only changes flagged as external reach
			// Unity.
			if (selfChange) {
				return;
			}

			// Unmatched or null URIs report "other"; a change to screen_brightness, for example,
			// sends "manul" to OnScreenBrightnessChange.
			String type = "other";
			if (BRIGHTNESS_MODE_URI.equals(uri)) {
				type = "mode";
			} else if (BRIGHTNESS_URI.equals(uri)) {
				type = "manul";
			} else if (BRIGHTNESS_ADJ_URI.equals(uri)) {
				type = "auto";
			}

			UnityPlayer.UnitySendMessage("Platform", "OnScreenBrightnessChange", type);
		}
	};

	public UnityPlayerActivity() {

	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		Log.e("ONxxx", "onCreate : this = " + this);
		// ModuleManager receives the activity before super.onCreate, and its own onCreate runs
		// only at the end, after the player, receiver and recorder exist.
		ModuleManager.INSTANCE.initApi(this);

		Context appContext = this.getApplicationContext();
		// A null strategy selects the overload without one; crash reporting starts either way,
		// with the debug flag false.
		CrashReport.UserStrategy strategy = PlatformHelper.InitUserStrategy(appContext);

		if (strategy != null) {
			CrashReport.initCrashReport(appContext, "BUGLY_APP_ID_PLACEHOLDER", false, strategy);
		} else {
			CrashReport.initCrashReport(appContext, "BUGLY_APP_ID_PLACEHOLDER", false);
		}

		//请求全屏使用，必须在super.onCreate之前设置
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
		super.onCreate(savedInstanceState);
		//保持唤醒
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		this.getWindow().setFormat(PixelFormat.RGBX_8888);

		//设置通信接口
		new SDKService().init(this);

		//---------------------------------------------------
		mUnityPlayer = new UnityPlayer(this);

		// The player is created just above; onResume, window focus and most input callbacks call
		// it directly, so it has to be set by the end of onCreate.
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
		
		//注册电池监听广播
		receiver = new BatteryReceiver();
		// Registered here and unregistered in onDestroy, so the receiver gets battery updates for
		// the whole activity lifetime.
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// ACTION_BATTERY_CHANGED is sticky, so registering delivers the current level at once
		// instead of waiting for the next change.
		registerReceiver(receiver, filter);

		GCloudVoiceEngine.getInstance().init(getApplicationContext(), UnityPlayerActivity.this);

		Log.e("ONxxx", "onCreate end");

		mScreenRecorder = new ScreenRecorder(this);
		mScreenRecorder.setCallBack(mScreenRecordCallBack);

		ModuleManager.INSTANCE.onCreate(savedInstanceState);
	}

	@Override protected void onStart()
	{
		Log.e("ONxxx", "onStart run");
		super.onStart();
		UnionSDKInterface.getInstance().onStart();

		Log.e("ONxxx", "onStart end");

		// Brightness changes are reported only between onStart and onStop; the flag makes a second
		// register in a row a no-op.
		registerBrightnessObserver();
		ModuleManager.INSTANCE.onStart();
	}

	@Override protected void onResume()
	{
		Log.e("ONxxx", "onResume run");
		super.onResume();
		
		// resume game
		UnionSDKInterface.getInstance().onResume();
		mUnityPlayer.resume();

		ModuleManager.INSTANCE.onResume();
	}

	@Override protected void onPause()
	{
		Log.e("ONxxx", "onPause run");
		super.onPause();
		UnionSDKInterface.getInstance().onPause();

		// sprite onPause
		Log.i("Fairy", "Unity Ready To Pause!");
		// While the sprite window is showing, the Unity player is left running; it is paused only
		// when that window is hidden and the player exists.
		if (!FairySdk.getInstance().isShowing() && mUnityPlayer != null) {
			Log.i("Fairy", "Unity Pause!");
			mUnityPlayer.pause();
		}

		ModuleManager.INSTANCE.onPause();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.e("ONxxx", "onNewIntent : this = " + this);
		UnionSDKInterface.getInstance().onNewIntent(intent);

		super.onNewIntent(intent);
		ModuleManager.INSTANCE.onNewIntent(intent);
	}

	@Override protected void onStop()
	{
		Log.e("ONxxx", "onStop run");
		super.onStop();
		unregisterBrightnessObserver();
		UnionSDKInterface.getInstance().onStop();

		LtsSdkInterface.getInstance().onStop();
		
		ModuleManager.INSTANCE.onStop();
	}
	
	@Override protected void onDestroy()
	{
		Log.e("ONxxx", "onDestroy run");
		super.onDestroy();
		// Pairs with the registerReceiver in onCreate; unregisterReceiver throws
		// IllegalArgumentException for a receiver that is not registered.
		unregisterReceiver(receiver);
		mScreenRecorder.onDestroy();
		UnionSDKInterface.getInstance().onDestroy();

		// sprite onDestroy
		FairySdk.getInstance().destroy();

		ModuleManager.INSTANCE.onDestroy();
	}

	@Override protected void onRestart() {
		Log.e("ONxxx", "onReStart run");
		super.onRestart();
		UnionSDKInterface.getInstance().onRestart();

		ModuleManager.INSTANCE.onRestart();
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.e("ONxxx", "onActivityResult run resCode = " + resultCode + ", reqcode = " + requestCode);
		super.onActivityResult(requestCode, resultCode, data);
		// Each result goes to UnionSDKInterface, LtsSdkInterface, the screen recorder and
		// ModuleManager in that order, whatever its request code.
		UnionSDKInterface.getInstance().onActivityResult(requestCode, resultCode, data);

		LtsSdkInterface.getInstance().onActivityResult(requestCode, resultCode, data);

		mScreenRecorder.onActivityResult(requestCode, resultCode, data);

		ModuleManager.INSTANCE.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns the path of main.<versionCode>.<package>.obb, for example
	 * .../Android/obb/com.wellelin.qworld/main.19.com.wellelin.qworld.obb. Otherwise
	 * it returns the first file in that folder whose path contains "<package>.obb", or "" if there
	 * is none or anything throws.
	 */
	private static String getObbFilePath(Context context) {
		String packageName = context.getPackageName();
		// Stays 0 when the package lookup fails, which skips the exact-name check and leaves only
		// the folder scan.
		int versionCode = 0;
		try {
			PackageManager pm = context.getPackageManager();
			versionCode = pm.getPackageInfo(packageName, 0).versionCode;
			Log.i("Unity", "versionCode = " + versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Log.i("Unity", "versionCodeError");
		}
		try {
			if (Environment.getExternalStorageState().equals (Environment.MEDIA_MOUNTED)) {
				File externalFile = Environment.getExternalStorageDirectory();
				File obbFile = new File(externalFile.toString() + OBB_INNER_PATH + packageName);
				if (obbFile.exists() && versionCode > 0) {
					// Exact name first: versionCode 7 with package a.b gives
					// <folder>/main.7.a.b.obb, returned only if it is a regular file.
					String obbPath = obbFile + File.separator + "main." + versionCode + "." + packageName + ".obb";
					File file = new File(obbPath);
					Log.i("Unity", "obbPath = " + obbPath + " isFile = " + file.isFile());
					if (file.isFile()) {
						return obbPath;
					}
				}
				// Fallback returns the first listFiles entry whose path contains "<package>.obb";
				// if the folder is missing, listFiles gives null and the catch below leads to
				// returning "".
				File[] subFiles = obbFile.listFiles();
				if (subFiles.length > 0) {
					for (File subFile : subFiles) {
						// Absolute paths start with the storage root, so a match can never be at
						// index 0 and > 0 works as a contains test.
						if (subFile.getAbsolutePath().indexOf(packageName + ".obb") > 0) {
							Log.i("Unity", "obbPath2 = " + subFile.getAbsolutePath() + " isFile = " + subFile.isFile());
							return subFile.getAbsolutePath();
						}
					}
				}
			}
		} catch (Throwable throwable) {
		}
		return "";
	}

	/**
	 * Returns true when the file exists and one character read succeeds; an empty file also
	 * passes, since read() returns -1 without throwing, while a directory fails because FileReader
	 * cannot open it.
	 */
	private static boolean canObbRead(String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			Log.i("Unity", filePath + " obb not exist");
			return false;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			reader.read();
			Log.i("Unity", filePath + " obb read ");
		} catch (IOException e) {
			return false;
		} finally {
			if (reader != null) {
				try {
					Log.i("Unity", filePath + " obb finalized");
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	@SuppressLint("NewApi")
	public void initSprite() {
		DisplayMetrics dm = new DisplayMetrics();
		// getRealMetrics (API 17+) measures the full display including system bars; older devices
		// fall back to getMetrics, which excludes them. The SDK check is why the NewApi lint is
		// suppressed.
		if( Build.VERSION.SDK_INT >= 17 ){
			getWindowManager().getDefaultDisplay().getRealMetrics(dm);
		}
		else {
			getWindowManager().getDefaultDisplay().getMetrics(dm);
		}

		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		// Swaps so width is the long side, matching the landscape sprite orientation even when
		// metrics are read in portrait.
		if( screenWidth < screenHeight ){
			int var = screenWidth;
			screenWidth = screenHeight;
			screenHeight = var;
		}

		float mid_comp = 640f;

		// Reference height in design units: 640 for aspect ratios of 1.7 and wider, e.g. 1920x1080
		// at 1.78, and 850 for narrower screens such as 2048x1536 at 1.33.
		if ( ((float)screenWidth / (float)screenHeight) < 1.7 ){
			mid_comp = 850f;
		}

		float real = mid_comp / (float)screenHeight;
		real = real * (float)screenWidth;
		// real_ratio = screenWidth / (mid_comp / screenHeight * screenWidth), which reduces to
		// screenHeight / mid_comp; 1920x1080 gives 1.6875.
		float real_ratio = (float)screenWidth / real;

		// Both sizes scale by that factor: 782 * 1.6875 truncates to 1319 and 528 * 1.6875 gives
		// 891 on a 1920x1080 screen.
		viewWidth = (int)(bgForSpriteWidth * real_ratio);
		viewHeight = (int)(bgForSpriteHeight * ((float)screenHeight / mid_comp));

		// Centres the 1041x591 background and steps past the button column and title bar; for
		// 1920x1080, x = (1920 - 1756.69) / 2 + 413.44 → 495 and y = 41.34 + 79.31 → 120.
		xCordinate = (int)( ((float)screenWidth - bgWidth * real_ratio) / 2 + ( real_ratio * btnWidth ) );
		yCordinate = (int)( ((float)screenHeight - bgHeight * ((float)screenHeight / mid_comp)) / 2 + (((float)screenHeight / mid_comp) * titleHeight) ) ;

		// Orientation and locale are fixed; the loaded and invisible listeners do nothing, while
		// sprite actions and matched questions are sent to Unity's "Platform" object.
		FairyConfiguration configuration = new FairyConfiguration.Builder(this)
				.setGameId(gameId)
				.setChannelId(LHChannelId)
				.setServer("http://sprite-server.example")
				.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
				.setSize(viewWidth, viewHeight)
				.setLocale(Locale.SIMPLIFIED_CHINESE)
				.setOnFairyWindowLoadedListener(new FairySdk.OnFairyWindowLoadedListener() {
					@Override
					public void onFairyLoadCompleted() {
					}
				})
				.setOnFairyWindowInvisibleListener(new FairySdk.OnFairyWindowInvisibleListener() {
					@Override
					public void onWindowInvisible(boolean isInvisible) {
					}
				})
				.setActionListener(new FairySdk.ActionListener() {
					@Override
					public void onActionInvoke(String action) {
						UnityPlayer.UnitySendMessage("Platform", "OnSpriteAction", action);
					}
				})
				.setQuestionMatchedListener(new FairySdk.QuestionMatchedListener() {
					@Override
					public void onQuestionMatched(String question) {
						Log.i("Fairy", "Right Question : " + question);
						UnityPlayer.UnitySendMessage("Platform", "OnSendAccurateKeyword", question);
					}
				})
				.build();

		FairySdk.getInstance().init(configuration);

		Log.i("Fairy", "orientation is : " + Integer.toString(getResources().getConfiguration().orientation));

	}

	/**
	 * Reads the MediaStore DATA column from the first row the URI yields; returns null when the
	 * query gives no cursor or no rows.
	 */
	public String getImagePath(Uri uri){
		String[] filePathColumn = {MediaStore.Images.Media.DATA};
		Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);  //获取照片路径
			cursor.close();
			return picturePath;
		}
		return null;
	}

	public String getFilePath(Uri uri){
		return RealPathFromUriUtils.getPath(this, uri);
	}

	/**
	 * Returns column 1 of the first row of an all-columns query, so which field it is depends on
	 * the provider's column order.
	 */
	private String getFilePathByUri(Uri uri) throws FileNotFoundException {
		ContentResolver cr = getContentResolver();
		Cursor cursor = cr.query(uri, null, null, null, null);
		cursor.moveToFirst();
		return cursor.getString(1);
	}


	/**
	 * Replaces TMP_PATH in internal storage with the bitmap scaled to 256x256 as PNG; the quality
	 * 100 does not matter for lossless PNG, and I/O errors are only printed.
	 */
	@SuppressLint("SdCardPath")
	public void saveBitmap(Bitmap bitmap) {
		Log.e("--------", "保存图片" + getFilesDir().getAbsolutePath());
		File f = new File(getFilesDir().getAbsolutePath(), TMP_PATH);
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap,256,256,true);
			scaled.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			// createScaledBitmap can return the source when it already is 256x256, so only a
			// separate copy is recycled and the caller's bitmap stays usable.
			if (scaled != bitmap && scaled != null && !scaled.isRecycled()) {
				scaled.recycle(); //回收bitmap空间
			}
			Log.i(TAG, "已经保存");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAttachedToWindow() {
		Log.e("ONxxx", "onAttachedToWindow run");
		super.onAttachedToWindow();
		ModuleManager.INSTANCE.onAttachedToWindow();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		UnionSDKInterface.getInstance().onSaveInstanceState(outState);

		super.onSaveInstanceState(outState);
		ModuleManager.INSTANCE.onSaveInstanceState(outState);
	}

	@Override
	public void onDetachedFromWindow() {
		Log.e("ONxxx", "onDetachedFromWindow run this : " + this);
		super.onDetachedFromWindow();
		ModuleManager.INSTANCE.onDetachedFromWindow();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.e(TAG, "onRestoreInstanceState run this : " + this);
		super.onRestoreInstanceState(savedInstanceState);
		ModuleManager.INSTANCE.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		UnionSDKInterface.getInstance().onConfigurationChanged(newConfig);

		super.onConfigurationChanged(newConfig);
		ModuleManager.INSTANCE.onConfigurationChanged(newConfig);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		UnionSDKInterface.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		LtsSdkInterface.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		ModuleManager.INSTANCE.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		Log.e("ONxxx", "onWindowFocusChanged : foucus = " + hasFocus);
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
		ModuleManager.INSTANCE.onWindowFocusChanged(hasFocus);
	}

	@Override public boolean dispatchKeyEvent(KeyEvent event)
	{
		// ACTION_MULTIPLE events, repeated keys or character strings, go straight to Unity; all
		// others take normal dispatch, which ends in onKeyDown or onKeyUp below.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	@Override public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		Log.e("ONxxx", "onKeyUp : keyCode = " + keyCode + ", keyEvent = " + event);
		return mUnityPlayer.injectEvent(event);
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		Log.e("ONxxx", "onKeyDown : keyCode = " + keyCode + ", keyEvent = " + event);
		// super.onKeyDown runs only before the player exists; after that, Back is reported to
		// UnionSDKInterface and Unity and then injected like any other key.
		if (mUnityPlayer == null) {
			return super.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.e("ONxxx", "onBackPressed");
			UnionSDKInterface.getInstance().onBackPressed();

			UnityPlayer.UnitySendMessage("Platform", "OnBackPressed", "");
			return mUnityPlayer.injectEvent(event);
		}
		return mUnityPlayer.injectEvent(event);
	}
	
	/*API12*/ @Override public boolean onGenericMotionEvent(MotionEvent event)
	{
		Log.e("ONxxx", "onGenericMotionEvent : event = " + event);
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.e("ONxxx", "onTouchEvent : event = " + event);
		return mUnityPlayer.injectEvent(event);
	}

	protected void registerBrightnessObserver() {
		try {
			if (!isRegisteredOberver) {
				Log.d(TAG, "register BrightnessObserver");
				final ContentResolver resolver = getContentResolver();
				// Removing first keeps the observer from being attached twice; each URI is watched
				// without descendants, and any error is only logged, leaving the flag false.
				resolver.unregisterContentObserver(mBrightnessObserver);
				resolver.registerContentObserver(BRIGHTNESS_MODE_URI, false, mBrightnessObserver);
				resolver.registerContentObserver(BRIGHTNESS_URI, false, mBrightnessObserver);
				resolver.registerContentObserver(BRIGHTNESS_ADJ_URI, false, mBrightnessObserver);
				isRegisteredOberver = true;
			}
		} catch (Throwable e) {
			Log.d(TAG, "register BrightnessObserver error! " + e);
		}
	}

	protected void unregisterBrightnessObserver() {
		try {
			if (isRegisteredOberver) {
				Log.d(TAG, "unregister BrightnessObserver");
				getContentResolver().unregisterContentObserver(mBrightnessObserver);
				isRegisteredOberver = false;
			}
		} catch (Throwable e) {
			Log.d(TAG, "unregister BrightnessObserver error! " + e);
		}
	}

	private class BatteryReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Bundle.getInt gives 0 for a missing extra, so an absent level or scale reads as 0.
			current=intent.getExtras().getInt("level");// 获得当前电量
			total = intent.getExtras().getInt("scale");// 获得总电量
		}
	}

}
