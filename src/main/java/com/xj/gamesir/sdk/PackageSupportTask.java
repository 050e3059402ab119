/*
 * Posts the request params to the client API on a background thread, then stores the server's
 * answer on the main thread. A status of 1 can turn package support off, turn HID support on and
 * cache several values in preferences. Every outcome, including a failed parse, ends with
 * GamesirUnityInput.updateDataFinished set to true.
 */
package com.xj.gamesir.sdk;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.xj.gamesir.floatwindow.Config;
import com.xj.gamesir.sdk.bluetooth.HttpUtil;
import com.xj.gamesir.sdk.bluetooth.LogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class PackageSupportTask extends AsyncTask {

    private final List params;
    private final SharedPreferences preferences;

    PackageSupportTask(List params, SharedPreferences preferences) {
        super();
        this.params = params;
        this.preferences = preferences;
    }

    protected final Object doInBackground(Object... args) {
        // The endpoint comes from the system property gamesir.clientapi, with a built-in default.
        return HttpUtil.Post(System.getProperty("gamesir.clientapi", "https://client.vendor.example/clientapi/"), params, 10, 10);
    }

    protected final void onPostExecute(Object response) {
        try {
            // A null or non-JSON response throws here. The catch below still marks the update
            // finished.
            JSONObject json = new JSONObject((String) response);
            int status = json.getInt("status");
            if (1 == status) {
                int forbidden = json.getInt("forbidden");
                // Only forbidden == 1 changes anything. Any other value leaves package support as
                // it was and does not turn it back on.
                if (1 == forbidden) {
                    GamesirUnityInput.setPackageNameSupport(false);
                }
                // Scans the connect array up to the first "hid" entry; for ["spp","hid"] it stops
                // at j = 1. With no "hid" entry, HID support and its preference are left
                // unchanged.
                JSONArray connectMode = json.getJSONArray("connect");
                int j = 0;
                while (true) {
                    if (j < connectMode.length()) {
                        if ("hid".equals(connectMode.getString(j))) {
                            Config.setSupportHID(true);
                            preferences.edit().putBoolean("gamesir_supportHID", true).commit();
                            break;
                        }
                        j++;
                    } else {
                        break;
                    }
                }
                // Each put is a separate edit with a synchronous commit. gamesirList is read last,
                // so if that key is missing, the exception comes after forbidden, isFirst and
                // lastTime are already saved.
                preferences.edit().putInt("gamesir_forbidden", forbidden).commit();
                preferences.edit().putBoolean("gamesir_isFirst", false).commit();
                preferences.edit().putLong("gamesir_lastTime", System.currentTimeMillis()).commit();
                preferences.edit().putString("gamesir_gamesirlist", json.getJSONArray("gamesirList").toString()).commit();
            }
            // Reached for any status, not only 1.
            GamesirUnityInput.updateDataFinished = true;
            LogUtil.d("GamesirListener", "GamesirUnityInput.updateDataFinished = true");
            LogUtil.d("GamesirListener", "getPackageNameSupportMode response = " + response);
        } catch (Exception e) {
            e.printStackTrace();
            GamesirUnityInput.updateDataFinished = true;
            LogUtil.e("GamesirListener", "getPackageNameSupportMode error", e);
        }
        super.onPostExecute(response);
    }

}
