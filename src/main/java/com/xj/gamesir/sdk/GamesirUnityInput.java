package com.xj.gamesir.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.xj.gamesir.floatwindow.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's calls to the vendor server: the package's support mode, asked for at most once a day
 * (PackageSupportTask keeps the answer in "gamesir_config"), and usage reports (UsageReportTask).
 */
public class GamesirUnityInput {

    /** How long a fetched support mode is used before it is asked for again. */
    private static final long UPDATE_INTERVAL = 24 * 60 * 60 * 1000L;

    /** Set once the support mode is known: fetched, read from the last answer, or failed. */
    public static volatile boolean updateDataFinished = false;
    /** Cleared when the server forbids this package. */
    public static boolean packageNameSupport = true;

    public static void setPackageNameSupport(boolean support) {
        packageNameSupport = support;
    }

    /** Sends the app's package, name and version (InputInterceptor fills them in first). */
    public static void getPackageNameSupportMode(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("gamesir_config", Context.MODE_MULTI_PROCESS);
        if (!preferences.getBoolean("gamesir_isFirst", true)
                && System.currentTimeMillis() - preferences.getLong("gamesir_lastTime", 0) < UPDATE_INTERVAL) {
            if (preferences.getInt("gamesir_forbidden", 0) == 1) {
                setPackageNameSupport(false);
            }
            if (preferences.getBoolean("gamesir_supportHID", false)) {
                Config.setSupportHID(true);
            }
            updateDataFinished = true;
            return;
        }
        updateDataFinished = false;
        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
        params.add(Pair.create("method", "getPackageNameSupportMode"));
        params.add(Pair.create("packageName", InputInterceptor.packageName));
        params.add(Pair.create("appName", InputInterceptor.appName));
        params.add(Pair.create("versionName", InputInterceptor.versionName));
        new PackageSupportTask(params, preferences).execute();
    }

    /** Called on the main thread, so the report goes out on a thread of its own. */
    public static void report_usage(String deviceName, String model, String mode) {
        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
        params.add(Pair.create("method", "report_usage"));
        params.add(Pair.create("packageName", InputInterceptor.packageName));
        params.add(Pair.create("deviceName", deviceName));
        params.add(Pair.create("model", model));
        params.add(Pair.create("mode", mode));
        new Thread(new UsageReportTask(params)).start();
    }
}
