/*
 * Runnable that posts usage-report params to the client API on the thread that runs it and logs
 * the status field of the reply. Parse failures, including a null response, are only printed and
 * logged.
 */
package com.xj.gamesir.sdk;

import android.util.Log;

import com.xj.gamesir.sdk.bluetooth.HttpUtil;

import java.util.List;

import org.json.JSONObject;

final class UsageReportTask implements Runnable {

    private final List params;

    UsageReportTask(List params) {
        this.params = params;
    }

    @Override
    public final void run() {
        // Uses the same gamesir.clientapi property and default endpoint as PackageSupportTask.
        String response = HttpUtil.Post(System.getProperty("gamesir.clientapi", "https://client.vendor.example/clientapi/"), params, 10, 10);
        try {
            JSONObject json = new JSONObject(response);
            int status = json.getInt("status");
            Log.d("GamesirListener", "report usage = " + status);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("GamesirListener", e.toString());
        }
    }

}
