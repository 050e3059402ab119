/*
 * Provides a blocking HTTP GET for the share code and downloads share images into a cache
 * subdirectory. getImgLocaPath runs get on a background thread, writes the bytes to a file and
 * reports the path through the single OnResultCallBack on the main thread. GetPoolShareInfo and
 * LTCreateQRBitmapUtil call the static get and shareDir directly.
 */
package com.lt.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lt.innerinterface.OnResultCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络工具：分享图片下载到本地
 */
public class LTHttpClientUtil {

	private static final String TAG = "ltShareSDK_LOG_LTHttpClientUtil";
	private static LTHttpClientUtil instance;

	private final Context context;
	private OnResultCallBack callBack;

	private LTHttpClientUtil(Context context) {
		this.context = context;
	}

	public static LTHttpClientUtil getInstance(Context context) {
		if (instance == null)
			instance = new LTHttpClientUtil(context.getApplicationContext());
		return instance;
	}

	public void setOnResultCallBack(OnResultCallBack callBack) {
		this.callBack = callBack;
	}

	/** 下载图片到缓存目录（子线程），在主线程回调本地路径，失败时为null */
	public void getImgLocaPath(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String path = null;
				try {
					byte[] data = get(url);
					// The file name comes from the URL's hash, so downloading the same URL again
					// overwrites the same file instead of adding one.
					File file = new File(shareDir(context), "img_" + Integer.toHexString(url.hashCode()));
					FileOutputStream out = new FileOutputStream(file);
					out.write(data);
					out.close();
					path = file.getAbsolutePath();
				} catch (IOException e) {
					Log.e(TAG, "图片下载失败: " + url + " " + e);
				}
				final String imgPath = path;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// This runs on failure too, with null; callBack must be set before the
						// download finishes.
						callBack.onResultCallBack(imgPath);
					}
				});
			}
		}).start();
	}

	/** 分享SDK的临时文件目录 */
	public static File shareDir(Context context) {
		File dir = new File(context.getCacheDir(), "lt_share");
		// mkdirs returns false when the directory already exists, and that result is ignored. A
		// directory that cannot be made shows up later as a FileNotFoundException when a file is
		// opened in it.
		dir.mkdirs();
		return dir;
	}

	/** GET请求，返回响应内容；非200时抛出IOException */
	public static byte[] get(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Connect and read each time out after 10 seconds, and a timeout surfaces as an
		// IOException.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			// Any status other than 200 is an error, including other 2xx codes such as 204.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Reads until end of stream and holds the whole body in memory.
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
			in.close();
			return out.toByteArray();
		} finally {
			// disconnect runs on both the success path and the error path.
			connection.disconnect();
		}
	}
}
