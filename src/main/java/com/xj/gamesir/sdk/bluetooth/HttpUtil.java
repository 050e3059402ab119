/*
 * Sends a form-encoded POST through HttpURLConnection and reads the whole reply as UTF-8 text. Any
 * failure, including a status other than 200, ends in null and is logged in the catch.
 */
package com.xj.gamesir.sdk.bluetooth;

import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class HttpUtil {

    /**
     * POSTs the params (Pair of name and value) form-encoded; the timeouts are in seconds.
     * Returns the answer's body, or null when the request fails.
     */
    public static String Post(String url, List params, int connectTimeout, int readTimeout) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            for (Object param : params) {
                Pair pair = (Pair) param;
                // Joins the pairs as name=value with & between them, each side URL-encoded:
                // ("a","x y") and ("b",null) give a=x+y&b=null, since String.valueOf turns null
                // into "null".
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(String.valueOf(pair.first), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(pair.second), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Seconds to milliseconds, so 10 gives 10000. A value of 0 means HttpURLConnection
            // never times out.
            connection.setConnectTimeout(connectTimeout * 1000);
            connection.setReadTimeout(readTimeout * 1000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Any status but 200, even another 2xx, gives null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Copies the body in 1 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.e(LogUtil.LOGTAG, "Post " + url, e);
            return null;
        } finally {
            // Runs on every path, the early null return included.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
