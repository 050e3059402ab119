/*
 * Caches one language's notice array and reloads it only when a different language is asked for;
 * init() clears the cache. The language code is lower-cased before lookup.
 */
package com.talsaren.android.utils;

import android.content.Context;

import java.util.Locale;

/**
 * The SDK's notice texts (TalsaRen.NOTICE_LANAGE_1..14) by user language, from the string arrays
 * talsaren_notice_LANG (res/values/talsaren_strings.xml); unknown languages get English.
 */
public class TalsaRenLanguageUtil {

	private static String lang;
	private static String[] texts;

	public static void init() {
		lang = null;
		texts = null;
	}

	public static String getString(Context context, String userLang, int index) {
		String want = userLang == null ? "" : userLang.toLowerCase(Locale.US);
		if (texts == null || !want.equals(lang)) {
			// The language maps to a resource name by replacing - with _: "zh-TW" looks up
			// talsaren_notice_zh_tw.
			int id = context.getResources().getIdentifier("talsaren_notice_" + want.replace('-', '_'), "array",
					context.getPackageName());
			if (id == 0) {
				id = context.getResources().getIdentifier("talsaren_notice_en", "array", context.getPackageName());
			}
			texts = context.getResources().getStringArray(id);
			lang = want;
		}
		// Indices are 1-based: index 1 returns texts[0].
		return texts[index - 1];
	}
}
