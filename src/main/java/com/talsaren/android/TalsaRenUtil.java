/*
 * Reads device facts for request parameters: the advertising ID, SIM operator, network type, MAC,
 * first IPv4 address and ANDROID_ID. Each getter returns "" when a fact is unavailable. HTTP goes
 * through openUrl, which turns a Bundle into a query string or form body with encodeUrl and blocks
 * until the whole reply is read. Debug logging through logd is printed only while ENABLE_LOG is
 * true.
 */
package com.talsaren.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.talsaren.android.utils.TalsaRenExceptionUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Device facts and the SDK's HTTP helpers.
 */
public class TalsaRenUtil {

	private static final String TAG = "TalsaRenUtil";

	// debug模式下打开logd
	public static boolean ENABLE_LOG = false;

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public interface LMgetLocalGoogleAdIdListener {
		void onComplete(int code, String ID);
	}

	// 广告ID在子线程获取：code 0成功，1失败（ID为""）
	public static void getLocalGoogleAdID(final Context context, final LMgetLocalGoogleAdIdListener listener) {
		// The advertising ID lookup blocks, so it runs on a new thread; the listener is therefore
		// called on that worker thread, not the main thread.
		new Thread() {
			@Override
			public void run() {
				String id = "";
				try {
					id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
				} catch (Exception e) {
					TalsaRenExceptionUtil.handle(e);
				}
				// Code 0 is given only for a non-empty ID; a thrown lookup or a null or empty ID
				// gives code 1 with "".
				listener.onComplete(id == null || id.isEmpty() ? 1 : 0, id == null ? "" : id);
			}
		}.start();
	}

	// MCC+MNC
	public static String getLocalSimOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm == null || tm.getSimOperator() == null ? "" : tm.getSimOperator();
	}

	public static String getLocalNetwordTypeName(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info == null ? "" : info.getTypeName();
	}

	public static String getLocalMacAddress(Context context) {
		// The application context is used to fetch the Wi-Fi service, rather than the caller's
		// context.
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
	}

	// 第一个非回环的IPv4地址
	public static String getLocalIpAddress(Context context) {
		try {
			// Interfaces and addresses are walked in the order the system lists them; the first
			// non-loopback IPv4 wins, and IPv6 addresses are skipped.
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			TalsaRenExceptionUtil.handle(e);
		}
		return "";
	}

	public static String getLocalAndroidId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	// k=v&k=v，值做URL编码
	public static String encodeUrl(Bundle parameters) {
		if (parameters == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (String key : parameters.keySet()) {
			Object value = parameters.get(key);
			// An ampersand goes before every pair but the first.
			if (sb.length() > 0) {
				sb.append('&');
			}
			try {
				// Keys and values are UTF-8 URL-encoded, and a null value becomes an empty value:
				// {a: "x y"} gives "a=x+y".
				sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
						.append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is always supported, so this is not reached in practice.
				throw new IllegalStateException(e);
			}
		}
		return sb.toString();
	}

	/**
	 * GET: the parameters go into the query string; POST: a form body, or with a file a multipart body
	 * with the file as "file". Returns the response body;
	 * a 4xx/5xx answer throws (FileNotFoundException for 404/410).
	 */
	public static String openUrl(String url, String method, Bundle params, String file) throws IOException {
		// The query is built once and used either as the GET query string or as the form body.
		String query = encodeUrl(params);
		if ("GET".equals(method) && query.length() > 0) {
			url = url + (url.contains("?") ? "&" : "?") + query;
		}
		logd(TAG, method + " URL: " + url);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// The connect timeout is 15 s and the read timeout 30 s; hitting either throws an
			// IOException to the caller.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod(method);
			// A non-empty file path selects multipart. In that body, parameter values are written
			// raw, not URL-encoded.
			if (file != null && file.length() > 0) {
				// 上传文件：multipart，参数在前，文件为"file"
				String boundary = "----TalsaRen" + System.currentTimeMillis();
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				OutputStream out = conn.getOutputStream();
				StringBuilder head = new StringBuilder();
				// Null params give no field parts; each key becomes its own part before the file
				// part.
				for (String key : params == null ? Collections.<String>emptySet() : params.keySet()) {
					head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(key)
							.append("\"\r\n\r\n").append(params.get(key)).append("\r\n");
				}
				File upload = new File(file);
				head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
						.append(upload.getName()).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
				out.write(head.toString().getBytes("UTF-8"));
				FileInputStream in = new FileInputStream(upload);
				byte[] buffer = new byte[4096];
				// The file is streamed in 4096-byte chunks, so it is never held whole in memory.
				for (int n; (n = in.read(buffer)) != -1; ) {
					out.write(buffer, 0, n);
				}
				in.close();
				// The closing boundary ends with "--" to end the multipart body.
				out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
				out.close();
			} else if (!"GET".equals(method)) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			// For an error status, getInputStream throws instead of returning the error body.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			// Disconnecting in finally releases the connection on both success and failure.
			conn.disconnect();
		}
	}

	// 32位小写md5
	public static String md5(String source) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops sign extension: byte -1 prints "ff", and 16 bytes give
				// 32 hex characters.
				sb.append(String.format(Locale.US, "%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			// MD5 and UTF-8 are both required on the platform, so this wrapper is not expected to
			// throw.
			throw new IllegalStateException(e);
		}
	}

	public static JSONObject parseJson(String response) throws JSONException {
		return new JSONObject(response);
	}

	public static void logd(String tag, String msg) {
		if (ENABLE_LOG) {
			Log.d(tag, msg);
		}
	}

	public static boolean isEmail(String text) {
		return text != null && EMAIL.matcher(text).matches();
	}

	public static String getNowTime() {
		// A new formatter is made on each call and uses the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}
}
