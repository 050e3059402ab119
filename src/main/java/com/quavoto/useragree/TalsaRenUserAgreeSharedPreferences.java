/*
 * Keeps one boolean per user id in the private preferences file named by NAME.
 */
package com.quavoto.useragree;

import android.content.Context;

/** Which users have accepted the user agreement, kept per user id. */
public class TalsaRenUserAgreeSharedPreferences {
	private static final String NAME = "talsaren_useragree";

	public static boolean TalsaRenUserAgreeGetBool(Context context, String userId) {
		// A user id never written reads as false, so a new user counts as not having accepted.
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(userId, false);
	}

	public static void TalsaRenUserAgreeSetBool(Context context, String userId, boolean agreed) {
		// apply() writes to disk in the background, but a following get sees the new value at
		// once.
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(userId, agreed).apply();
	}
}
