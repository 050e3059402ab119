/*
 * Lazily created singleton that reads four share app ids or keys from the application's manifest
 * meta-data, one each for QQ, Weibo, WeChat and Facebook. The constructor strips every "LTSHARE"
 * from each value, stores it in a static field and sets that platform's flag when the result is
 * non-empty. isSupport becomes true as soon as any one platform is configured. Every value lives
 * in static fields, so it is shared by all callers and fixed by the Activity passed to the first
 * getInstance call.
 */
package com.lt.factory;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 *
 * 分享sdk工具类
 */
public class ShareSDKFactory {
	/**
	 * 每一个小的类布尔变量是否支持
	 */
	private static boolean tx_support;// 腾讯
	private static boolean wb_support;// 微博
	private static boolean wx_support;// 微信
	private static boolean fb_support;// facebook
	private static boolean isSupport;// 总览

	private static final String Tag_tx = "ShareTxMAppid";
	private static final String Tag_wb = "ShareWbMAppkey";
	private static final String Tag_wx = "ShareWxMAppid";
	private static final String Tag_fb = "ShareFbMAppid";

	private static ShareSDKFactory instance;
	private static String ShareTxMAppid = "";// 腾讯
	private static String ShareWbMAppkey = "";// 微博
	private static String ShareWxMAppid = "";// 微信
	private static String ShareFbMAppid = "";// facebook

	/**
	 * Only the first call's Activity is used; later arguments are ignored and the cached instance
	 * is returned.
	 */
	public static ShareSDKFactory getInstance(Activity pact) {
		if (instance == null) {
			instance = new ShareSDKFactory(pact);
		}
		return instance;
	}

	private ShareSDKFactory(Activity pact) {
		Log.i("ShareSDKLog",
				"LtShare: ShareSDKFactory:create");
		ShareTxMAppid = GetParamFromManifest(pact, Tag_tx);
		ShareWbMAppkey = GetParamFromManifest(pact, Tag_wb);
		ShareWxMAppid = GetParamFromManifest(pact, Tag_wx);
		ShareFbMAppid = GetParamFromManifest(pact, Tag_fb);

		// Flags are only ever switched on, never back off, so isSupport is the OR of the four
		// platform checks.
		if (isHasPara(ShareTxMAppid)) {
			tx_support = true;
			isSupport = true;
		}
		if (isHasPara(ShareWbMAppkey)) {
			wb_support = true;
			isSupport = true;
		}
		if (isHasPara(ShareWxMAppid)) {
			wx_support = true;
			isSupport = true;
		}
		if (isHasPara(ShareFbMAppid)) {
			fb_support = true;
			isSupport = true;
		}
	}

	/**
	 * 读取manifest中的meta-data值，并去掉其中的"LTSHARE"
	 * @param pac
	 * @param paraname meta-data名
	 * @return 值，没有时为空串
	 */
	public String GetParamFromManifest(Activity pac, String paraname) {
		String msg = "";
		try {
			ApplicationInfo appInfo;
			appInfo = pac
					.getApplication()
					.getPackageManager()
					.getApplicationInfo(pac.getPackageName(),
							PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				// The two-argument Bundle.getString returns "" when the key is absent or its value
				// is not a String. A purely numeric manifest value is stored as a number and would
				// be lost this way, while "LTSHARE12345" stays a String and becomes "12345" after
				// the replace below.
				msg = appInfo.metaData.getString(paraname, "");
			}
			// replace removes every occurrence, not just a leading one: "aLTSHAREb" yields "ab".
			if (msg == null || msg.equals(""))
				return "";
			else
				return msg.replace("LTSHARE", "");

		} catch (PackageManager.NameNotFoundException e) {
			// An unresolvable package is treated like a missing key, which leaves that platform
			// unsupported.
			return "";
		}

	}

	public boolean isSuportShare() {
		Log.i("ShareSDKLog",
				"LtShare: isSupportShare:" + isSupport);
		return isSupport;
	}

	/**
	 * Only null and "" count as missing; a whitespace-only value such as " " is accepted as a
	 * configured id.
	 */
	public boolean isHasPara(String msg) {
		if (msg == null)
			return false;
		if (msg.equals(""))
			return false;
		return true;
	}

	public String getShareTxMAppid() {
		return ShareTxMAppid;
	}

	public String getShareWbMAppkey() {
		return ShareWbMAppkey;
	}

	public String getShareWxMAppid() {
		return ShareWxMAppid;
	}

	/**
	 * Static, so it can be called without an instance, but it returns "" until getInstance has run
	 * once.
	 */
	public static String getShareFbMAppid() {
		return ShareFbMAppid;
	}

	public boolean isSuppotrTX() {
		return tx_support;
	}

	public boolean isSuppotrWX() {
		return wx_support;
	}

	public boolean isSuppotrWB() {
		return wb_support;
	}

	public boolean isSuppotrFB() {
		return fb_support;
	}

}
