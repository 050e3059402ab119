package com.talsaren.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * The login-streak store (prefs) and the day comparison it uses.
 */
public class TimeSherUtils {

	private static final String PREFS = "talsaren_timesher";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	// 未设置时返回""
	public static String getString(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static void uitlsremove(Context context, String key) {
		prefs(context).edit().remove(key).commit();
	}

	/** "今天" for today, "昨天" for the day before, "明天" for the day after, "错误" for any other day. */
	public static String descriptiveData(long millis) {
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(millis);
		Calendar today = Calendar.getInstance();
		if (sameDay(day, today)) {
			return "今天";
		}
		today.add(Calendar.DAY_OF_YEAR, -1);
		if (sameDay(day, today)) {
			return "昨天";
		}
		today.add(Calendar.DAY_OF_YEAR, 2);
		if (sameDay(day, today)) {
			return "明天";
		}
		return "错误";
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
