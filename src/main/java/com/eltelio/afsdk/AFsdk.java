/*
 * Wraps the AppsFlyerLib singleton in static calls: Afinit keeps the Application, AfLongtuinit
 * initialises the library with a key and a conversion listener and starts tracking on that kept
 * Application, and the other two methods forward events and a currency code. Afinit has to run
 * before AfLongtuinit, because the tracking start reads the static field that Afinit sets. The
 * listener only writes each attribution result or error to the log.
 */
package com.eltelio.afsdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.Map;

public class AFsdk {
    private static String TAG = "AFsdk";
    /**
     * Set only by Afinit and read by AfLongtuinit when tracking starts, so it stays null until
     * Afinit has run.
     */
    private static Application application;
    public static void Afinit(Application application) {
        AFsdk.application = application;

    }
    public static void AfLongtuinit(Context context,String appsflyerkey, String androidid) {
        // Every callback only logs, so no conversion data is stored or handed back to the caller.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                Log.i(TAG, "onConversionDataSuccess" + conversionData.toString());
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.i(TAG, "onConversionDataFail" + errorMessage.toString());

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                Log.i(TAG, "onAppOpenAttribution" + conversionData.toString());
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.i(TAG, "onAttributionFailure" + errorMessage.toString());

            }
        };
        //初始化应用
        AppsFlyerLib.getInstance().init(appsflyerkey, conversionListener, context);
        //启动sdk
        AppsFlyerLib.getInstance().startTracking(application);
        Log.i(TAG, "appsflyer启动");
        //将androidid上传到appsflyer
        AppsFlyerLib.getInstance().setAndroidIdData(androidid);
        //debug模式
        AppsFlyerLib.getInstance().setDebugLog(true);
    }
    //事件接口 参数（上下文，事件名称，事件值map）
    public static void AflongtuEvent(Context context,String eventname ,Map<String, Object> eventValue){
        AppsFlyerLib.getInstance().trackEvent(context, eventname, eventValue);
    }
    //设置货币模式
    public static void AflongtucurrencyEvent(String pay_currency){
        AppsFlyerLib.getInstance().setCurrencyCode(pay_currency);
    }

}
