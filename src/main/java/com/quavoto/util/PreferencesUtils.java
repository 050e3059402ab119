package com.quavoto.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferencesUtils {

	/** Removes one key from the app's default preferences. */
	public static void deleteDataForKey(Context context, String key) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).apply();
	}
}
