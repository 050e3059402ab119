/*
 * Sends a launch or report request with device and account fields to the per-language config URL.
 * On the init path, a reply with code 0 fills the public static config fields, caches channel keys
 * in the db, and posts handler messages that start the SDK's follow-up steps. The init listener
 * receives a code and message once in every outcome. Until a config is applied, the fields stay at
 * 0, "" or null.
 */
package com.talsaren.android.ad;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galdeno.TalsaRenDBHelper;
import com.talralio.TalsaRenTalraLio;
import com.talralio.constant.TalsaRenURLMessage;
import com.talralio.constant.TalsaRenHandlerMessageNum;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;

import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * The ad/union config from the server (ADS_CONFIGURATION) and the launch/registration report that
 * fetches it. The fields start empty until the config arrives.
 */
public class TalsaRenAdstrack {

	private static final String TAG = "TalsaRenAdstrack";

	public static int adjust_resume = 0;
	// 0 普通请求, 1 ticket请求
	public static int LemonRsaORNot = 0;
	public static String purchase_type = "";
	/**
	 * These config strings become null when the reply has no such key or holds a JSON null.
	 */
	public static String lever;
	public static String timetype;
	public static String AdId_fb;
	public static String AppId_fb;
	public static String APPSecret_fb;
	public static String callbackurl_fb;
	public static String googleClientId;
	public static String devKey;
	public static String google_play_key;
	public static String game_facebook_url;
	public static String game_home_url;
	public static String latest_version;
	public static String limited_reg;
	public static String limited_reg_disc;

	// 启动上报并取配置（actionName "1"），完成后回调初始化接口
	public static void initGet_adsTrack(Context context, String gameId, String unionId, String actionName,
			TalsaRen.IInitCallbackListener listener) {
		// Passing the listener is what lets a code-0 reply be applied.
		request(context, gameId, unionId, actionName, listener);
	}

	// 上报（如游客自动注册 "2"）
	public static void get_adsTrack(Context context, String gameId, String unionId, String actionName) {
		// With no listener, the reply is read, but the config is neither applied nor reported to
		// anyone.
		request(context, gameId, unionId, actionName, null);
	}

	private static void request(final Context context, String gameId, String unionId, String actionName,
			final TalsaRen.IInitCallbackListener listener) {
		// The TalsaRen statics used here should be set before the call; null values are sent as
		// empty by encodeUrl.
		Bundle parameters = new Bundle();
		parameters.putString("product_id", gameId);
		parameters.putString("union_id", unionId);
		parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
		parameters.putString("action", actionName);
		parameters.putString("udid", TalsaRen.UUID);
		parameters.putString("udid2", TalsaRen.LMGooggleID);
		parameters.putString("mac", TalsaRenUtil.getLocalMacAddress(context));
		parameters.putString("game_code", TalsaRen.GAMECODE);
		parameters.putString("user_id", TalsaRen.LOGIN_AUTH_USERID);
		parameters.putString("v", "Android2.1.0");
		// An empty config URL for the current language ends the call right away with -1.
		if (TextUtils.isEmpty(TalsaRenURLMessage.ADS_CONFIGURATION)) {
			TalsaRenLogUtil.i(TAG, "no config url for language " + TalsaRen.GAME_LANG);
			if (listener != null) {
				listener.onComplete(-1, "no config url");
			}
			return;
		}
		TalsaRen.asyncRequestWithoutTicket(TalsaRenURLMessage.ADS_CONFIGURATION, parameters, "POST",
				new TalsaRen.IRequestWithoutTicketListener() {
					@Override
					public void onMalformedURLException(MalformedURLException ex) {
						// Malformed-URL and I/O failures report -3; a missing resource (404/410)
						// reports -4.
						failed(-3, ex);
					}

					@Override
					public void onIOException(IOException ex) {
						failed(-3, ex);
					}

					@Override
					public void onFileNotFoundException(FileNotFoundException ex) {
						failed(-4, ex);
					}

					private void failed(int code, Exception ex) {
						TalsaRenLogUtil.i(TAG, "config request failed: " + ex);
						if (listener != null) {
							listener.onComplete(code, String.valueOf(ex));
						}
					}

					@Override
					public void onComplete(String response) {
						int code;
						String message;
						try {
							JSONObject json = new JSONObject(response);
							code = json.getInt("code");
							message = json.optString("msg");
							// The config is applied only for code 0 on the init path, so
							// get_adsTrack never changes these fields.
							if (code == 0 && listener != null) {
								apply(context, json.getJSONObject("data"));
							}
						} catch (Exception e) {
							// A non-JSON reply, a missing code, or a code-0 reply without a data
							// object ends here and reports -1.
							TalsaRenExceptionUtil.handle(e);
							code = -1;
							message = "bad config: " + e.getMessage();
						}
						if (listener != null) {
							listener.onComplete(code, message);
						}
					}
				});
	}

	private static void apply(Context context, JSONObject data) {
		// A missing value defaults to 0, the plain, non-ticket request mode.
		LemonRsaORNot = data.optInt("LemonRsaORNot", 0);
		purchase_type = data.optString("purchase_type", "");
		lever = text(data, "lever");
		timetype = text(data, "timetype");
		AdId_fb = text(data, "AdId_fb");
		AppId_fb = text(data, "AppId_fb");
		APPSecret_fb = text(data, "APPSecret_fb");
		callbackurl_fb = text(data, "callbackurl_fb");
		googleClientId = text(data, "googleClientId");
		devKey = text(data, "devKey");
		google_play_key = text(data, "google_play_key");
		game_facebook_url = text(data, "game_facebook_url");
		game_home_url = text(data, "game_home_url");
		latest_version = text(data, "latest_version");
		limited_reg = text(data, "limited_reg");
		limited_reg_disc = text(data, "limited_reg_disc");
		// 各渠道的值存库，下次没有网络配置时使用
		if (TalsaRen.db != null) {
			store(TalsaRenTalraLio.googleplay_channel, google_play_key);
			store(TalsaRenTalraLio.appsFlyer_channel, devKey);
			store(TalsaRenTalraLio.facebook_channel, AppId_fb);
			store(TalsaRenTalraLio.googleplus_channel, googleClientId);
		}
		// 在主线程当前任务（如Activity启动）之后发送，onStart/onResume的handler那时已建立
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// AppsFlyer goes first; the version prompt is sent only when latest_version is
				// non-empty; after that come the start and resume handlers.
				send(TalsaRen.TalsaRenHandler, TalsaRenHandlerMessageNum.appsflyerMsg);
				if (!TextUtils.isEmpty(latest_version)) {
					send(TalsaRen.TalsaRenHandler, TalsaRenHandlerMessageNum.VersionUpdate);
				}
				send(TalsaRen.TalsaRenHandlerStart, TalsaRenHandlerMessageNum.chartboostStartMsg);
				send(TalsaRen.TalsaRenHandlerResume, TalsaRenHandlerMessageNum.facebookAdMsg);
				send(TalsaRen.TalsaRenHandlerResume, TalsaRenHandlerMessageNum.chartboostResumeMsg);
			}
		});
	}

	private static String text(JSONObject data, String key) {
		// isNull is true for both an absent key and a JSON null.
		return data.isNull(key) ? null : data.optString(key);
	}

	private static void store(String channel, String value) {
		// Empty or null values are never written to the db.
		if (!TextUtils.isEmpty(value)) {
			TalsaRen.db.insert_defaultunionConfig(TalsaRenTalraLio.segment, channel, value);
		}
	}

	private static void send(Handler handler, int what) {
		// A handler that does not exist yet makes its message be dropped, not queued.
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}
}
