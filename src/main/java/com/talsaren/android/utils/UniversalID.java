/*
 * Returns ANDROID_ID when it is non-empty. Otherwise it uses a random UUID made on the first call
 * and committed to prefs, so later calls return the same value.
 */
package com.talsaren.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * A stable device id: ANDROID_ID, else a random UUID kept in the prefs.
 */
public class UniversalID {

	public static String getUniversalID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		SharedPreferences prefs = context.getSharedPreferences("talsaren_udid", Context.MODE_PRIVATE);
		id = prefs.getString("udid", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			// commit() writes synchronously, so the value is stored before it is returned.
			prefs.edit().putString("udid", id).commit();
		}
		return id;
	}
}
