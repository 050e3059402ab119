/*
 * Public static strings shared as globals: channel names, Google sign-in settings and OAuth 1.0
 * signature parameters. All except googleRedirectUri are non-final, so any code can reassign them.
 */
package com.talralio;

public class TalsaRenTalraLio {

	public static String segment = "DefaultTalraLio";

	public static String googleplus_channel = "googleplus";
	public static final String googleRedirectUri = "http://localhost";
	public static String googleScope = "email profile";
	public static String googleplay_channel = "googleplay";
	public static String inmobi_channel = "inmobi";
	public static String facebook_channel = "facebook";
	public static String twitter_channel = "twitter";
	/**
	 * Values used as the OAuth 1.0 signature method and version parameters.
	 */
	public static String oauthSignatureMethod = "HMAC-SHA1";
	public static String oauthVersion = "1.0";
	public static String chartboost_channel = "chartboost";
	public static String appsFlyer_channel = "appsFlyer";
	public static String PartyTrack_channel = "PartyTrack";

}
