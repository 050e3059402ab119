/*
 * Holds one static helper that opens a connection to the given URL, writes the body as UTF-8 with
 * a form-encoded content type, and collects the whole reply in memory.
 */
package com.oauthlogin.https;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TalsaRenHttpsUtil {

	/** POSTs body to url and returns the answer's text, or null when the request or the server fails. */
	public static String HttpsPost(String url, String body) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Any status other than 200 gives null, and the error body is not read.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies 4096-byte chunks until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buffer)) != -1;) {
				text.write(buffer, 0, n);
			}
			in.close();
			return text.toString("UTF-8");
		} catch (Exception e) {
			// Catching Exception also turns a null url or body into a null result.
			return null;
		}
	}
}
