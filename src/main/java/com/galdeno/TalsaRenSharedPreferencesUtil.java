/*
 * Keeps persistent app data in one private preferences file: token and login values for two
 * providers, a token creation time and expiry, and the saved X/Y position of a floating view.
 * Every getter and setter goes through getSharedPreferences, which opens the file once and caches
 * it in a static field. Getters return a fixed default when a key was never written. Setters write
 * one key and commit it before returning.
 */
package com.galdeno;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * 需要持久保存的数据处理统一在此类处理
 */
public class TalsaRenSharedPreferencesUtil {
	private static final String TAG = "TalsaRenSharedPreferencesUtil";
	/**
	 * Name of the preferences file that holds every key below; renaming it leaves values stored
	 * under the old name unreachable.
	 */
	private static final String READER_PREFERENCE = "accesstoken_preference";
	private static final String KEY_SINA_ACCESS_TOKEN = "key_sina_access_token";
	private static final String KEY_TECENT_ACCESS_TOKEN = "key_tecent_access_token";
	private static final String KEY_TECENT_EXPIRES_IN = "key_tecent_expires_in";
	private static final String KEY_TECENT_REFRESH_TOKEN = "key_tecent_refresh_token";
	private static final String KEY_TECENT_CREATE_TIME = "key_tecent_create_time";
	private static final String KEY_TECENT_OPEN_ID = "key_tecent_open_id";

	/**
	 * Keys for the floating view position; X defaults to 0 and Y to half the screen height when
	 * unset.
	 */
	private static final String KEY_FLOAT_VIEW_POSITION_X = "key_float_view_position_x";
	private static final String KEY_FLOAT_VIEW_POSITION_Y = "key_float_view_position_y";

	/**
	 * Created on the first getSharedPreferences call and reused afterwards for the life of the
	 * process.
	 */
	private static SharedPreferences spInstance = null;

	/**
	 * Only the first call's context is used to open the file; later calls return the cached
	 * instance and ignore their argument, so the first caller must pass a non-null context.
	 */
	public static SharedPreferences getSharedPreferences(Context context) {
		if (spInstance == null) {
			spInstance = context.getSharedPreferences(READER_PREFERENCE,
					Context.MODE_PRIVATE);
		}
		return spInstance;
	}

	/**
	 * Returns null when no token has been stored.
	 */
	public static String getSinaAccessToken(Context context) {
		String accessToken = getSharedPreferences(context).getString(
				KEY_SINA_ACCESS_TOKEN, null);
		return accessToken;
	}

	public static void setSinaAccessToken(Context context, String accessToken) {
		Log.i(TAG, "SharedPreferences setSinaAccessToken");
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		// A null accessToken removes the key, as putString(key, null) does on the platform, so a
		// later get returns null again.
		editor.putString(KEY_SINA_ACCESS_TOKEN, accessToken);
		// commit() writes to disk synchronously on the calling thread before returning.
		editor.commit();
	}

	public static String getTecentAccessToken(Context context) {
		String accessToken = getSharedPreferences(context).getString(
				KEY_TECENT_ACCESS_TOKEN, null);
		return accessToken;
	}

	public static void setTecentAccessToken(Context context, String accessToken) {
		Log.i(TAG, "SharedPreferences setTecentAccessToken");
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(KEY_TECENT_ACCESS_TOKEN, accessToken);
		editor.commit();
	}

	public static String getTecentOpenId(Context context) {
		String openId = getSharedPreferences(context).getString(
				KEY_TECENT_OPEN_ID, null);
		return openId;
	}

	public static void setTecentOpenId(Context context, String openId) {
		Log.i(TAG, "SharedPreferences setTecentRefreshToken:" + openId);
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(KEY_TECENT_OPEN_ID, openId);
		editor.commit();
	}

	public static long getTecentCreateTime(Context context) {
		// Returns 0 when never set, so a stored 0 and a missing value look the same to callers.
		long createTime = getSharedPreferences(context).getLong(
				KEY_TECENT_CREATE_TIME, 0);
		return createTime;
	}

	public static void setTecentCreateTime(Context context, long createTime) {
		Log.i(TAG, "SharedPreferences setTecentCreateTime:" + createTime);
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(KEY_TECENT_CREATE_TIME, createTime);
		editor.commit();
	}

	/**
	 * Same 0 default as the creation time when nothing has been stored.
	 */
	public static long getTecentExpiresIn(Context context) {
		long expiresIn = getSharedPreferences(context).getLong(
				KEY_TECENT_EXPIRES_IN, 0);
		return expiresIn;
	}

	public static void setTecentExpiresIn(Context context, long expiresIn) {
		Log.i(TAG, "SharedPreferences setTecentExpiresIn:" + expiresIn);
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(KEY_TECENT_EXPIRES_IN, expiresIn);
		editor.commit();
	}

	public static String getTecentRefreshToken(Context context) {
		String refreshToken = getSharedPreferences(context).getString(
				KEY_TECENT_REFRESH_TOKEN, null);
		return refreshToken;
	}

	public static void setTecentRefreshToken(Context context, String refreshToken) {
		Log.i(TAG, "SharedPreferences setTecentRefreshToken");
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(KEY_TECENT_REFRESH_TOKEN, refreshToken);
		editor.commit();
	}

	/**
	 * Defaults to 0, the left edge, until setFloatPositonX has stored a value.
	 */
	public static int getFloatPoisitionX(Context context) {
		int positionX = getSharedPreferences(context).getInt(
				KEY_FLOAT_VIEW_POSITION_X, 0);
		Log.i(TAG, "SharedPreferences getFloatPoisitionX:" + positionX);
		return positionX;
	}

	public static void setFloatPositonX(Context context, int positionX) {
		Log.i(TAG, "SharedPreferences setFloatPositonX:" + positionX);
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(KEY_FLOAT_VIEW_POSITION_X, positionX);
		editor.commit();
	}

	public static int getFloatPoisitionY(Context context) {
		// The fallback is half the display height in pixels, e.g. 1920 gives 960. It is computed
		// on every call, even when a stored value exists, and this method needs a non-null context
		// even after the cache is built.
		int defaultPositonY = context.getResources().getDisplayMetrics().heightPixels / 2;
		int positionY = getSharedPreferences(context).getInt(
				KEY_FLOAT_VIEW_POSITION_Y, defaultPositonY);
		Log.i(TAG, "SharedPreferences getFloatPoisitionY:" + positionY);
		return positionY;
	}

	/**
	 * The value is stored as given, with no clamping to the screen size.
	 */
	public static void setFloatPositonY(Context context, int positionY) {
		Log.i(TAG, "SharedPreferences setFloatPositonY:" + positionY);
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(KEY_FLOAT_VIEW_POSITION_Y, positionY);
		editor.commit();
	}
}
