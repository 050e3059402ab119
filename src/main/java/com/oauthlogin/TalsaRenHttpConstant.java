package com.oauthlogin;

/**
 * Facebook's OAuth dialog, token and Graph "me" endpoints. The setting (system property)
 * "talsaren.facebook.scheme" ("https" unless set) picks their scheme: "http" sends them through the
 * JVM's http proxy settings, i.e. to the server stand-in that the console and the tests start.
 */
public class TalsaRenHttpConstant {
	private static final String SCHEME = System.getProperty("talsaren.facebook.scheme", "https");

	public static String fb_Token = SCHEME + "://www.facebook.com/dialog/oauth?";
	public static String fb_ACCESS_TOKEN = SCHEME + "://graph.facebook.com/oauth/access_token?";
	public static String fb_user = SCHEME + "://graph.facebook.com/me";
}
