// Small working replacement for xUtils' image loader (com.lidroid.xutils.BitmapUtils), which no
// registry serves: it fetches a picture over HTTP (the JVM's proxy settings apply) on a worker thread
// and shows it in the ImageView on the main looper. Only the members the project calls.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class BitmapUtils {
	private static final Map<String, Bitmap> CACHE = new HashMap<String, Bitmap>();
	private final Handler main = new Handler(Looper.getMainLooper());

	public BitmapUtils(Context context) {
	}

	public void clearCache() {
		synchronized (CACHE) {
			CACHE.clear();
		}
	}

	public void display(final ImageView view, final String url) {
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap;
				synchronized (CACHE) {
					bitmap = CACHE.get(url);
				}
				if (bitmap == null) {
					try (InputStream in = new URL(url).openStream()) {
						bitmap = BitmapFactory.decodeStream(in);
					} catch (Exception e) {
						return;
					}
					if (bitmap == null) {
						return;
					}
					synchronized (CACHE) {
						CACHE.put(url, bitmap);
					}
				}
				final Bitmap shown = bitmap;
				main.post(new Runnable() {
					@Override
					public void run() {
						view.setImageBitmap(shown);
					}
				});
			}
		}.start();
	}
}
