/*
 * Watches the external image store and, on each change, reads the newest image row and passes its
 * path to the listener when the path looks like a screenshot. startListen records the start time
 * and registers the observer on the main looper. stopListen unregisters it and drops the listener,
 * so the two calls must come in that order.
 */
package com.lt.shot;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * 系统截屏监听：媒体库里新增的截屏图片通知给监听者
 */
public class LtsSystemShotScreenListener {

	public interface OnScreenShotListener {
		/** @param imagePath 截屏图片的路径 */
		void onShot(String imagePath);
	}

	/**
	 * Matched against the lowercased path; a substring hit on any keyword counts as a screenshot.
	 */
	private static final String[] KEYWORDS = { "screenshot", "screen_shot", "screen-shot", "screencap",
			"screen_cap", "截屏" };

	private final Context context;
	private OnScreenShotListener listener;
	private ContentObserver observer;
	/**
	 * Stored in seconds to match DATE_ADDED, so images added before listening began are ignored.
	 */
	private long startSeconds;
	/**
	 * Path last reported, so repeated change events for the same image notify only once.
	 */
	private String lastPath;

	private LtsSystemShotScreenListener(Context context) {
		this.context = context;
	}

	public static LtsSystemShotScreenListener newInstance(Activity activity) {
		return new LtsSystemShotScreenListener(activity.getApplicationContext());
	}

	public void startListen(OnScreenShotListener onScreenShotListener) {
		listener = onScreenShotListener;
		startSeconds = System.currentTimeMillis() / 1000;
		observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
			@Override
			public void onChange(boolean selfChange) {
				checkNewest();
			}
		};
		context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
	}

	public void stopListen() {
		if (observer != null)
			context.getContentResolver().unregisterContentObserver(observer);
		observer = null;
		listener = null;
	}

	/** 最新的一张图片：监听开始后加入、路径像截屏、没有通知过 */
	private void checkNewest() {
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED },
				null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
		if (cursor == null)
			return;
		try {
			// An empty store, or a newest row older than startSeconds, ends the check here.
			if (!cursor.moveToFirst() || cursor.getLong(1) < startSeconds)
				return;
			String path = cursor.getString(0);
			if (path == null || path.equals(lastPath) || listener == null)
				return;
			String lower = path.toLowerCase(Locale.ROOT);
			for (String keyword : KEYWORDS) {
				if (lower.contains(keyword)) {
					lastPath = path;
					listener.onShot(path);
					return;
				}
			}
		} finally {
			cursor.close();
		}
	}
}
