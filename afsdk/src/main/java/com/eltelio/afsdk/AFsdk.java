/*
 * Wraps the AppsFlyer SDK in static helpers: one stores the Application, another initializes
 * AppsFlyer with a key and a listener that only logs attribution results and then starts tracking,
 * and the rest forward in-app events and a currency code. Afinit must run before AfLongtuinit,
 * because tracking starts with the stored application.
 */
package com.eltelio.afsdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.Map;

public class AFsdk {
    /**
     * Set only by Afinit and read only when tracking starts in AfLongtuinit.
     */
    private static Application application;

    public static void Afinit(Application application) {
        AFsdk.application = application;
    }

    private static String TAG = "AFsdk";

    public static void AfLongtuinit(Context context, String key, String androidid) {
        // Only logs the attribution callbacks
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
                Log.i(TAG, "onConversionDataSuccess" + map.toString());
            }

            @Override
            public void onConversionDataFail(String error) {
                Log.i(TAG, "onConversionDataFail" + error.toString());
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                Log.i(TAG, "onAppOpenAttribution" + map.toString());
            }

            @Override
            public void onAttributionFailure(String error) {
                Log.i(TAG, "onAttributionFailure" + error.toString());
            }

        };
        // The listener passed here receives the conversion and attribution callbacks logged above.
        AppsFlyerLib.getInstance().init(key, conversionDataListener, context);
        AppsFlyerLib.getInstance().startTracking(application);
        Log.i(TAG, "appsflyer启动");
        AppsFlyerLib.getInstance().setAndroidIdData(androidid);
        AppsFlyerLib.getInstance().setDebugLog(true);
    }

    /**
     * Forwards the name and params unchanged to AppsFlyer's event tracking.
     */
    public static void AflongtuEvent(Context context, String name, Map<String, Object> params) {
        AppsFlyerLib.getInstance().trackEvent(context, name, params);
    }

    /**
     * Sets the code on the shared AppsFlyer instance rather than on any single event.
     */
    public static void AflongtucurrencyEvent(String code) {
        AppsFlyerLib.getInstance().setCurrencyCode(code);
    }

}
