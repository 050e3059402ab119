/*
 * Saves the app language chosen by the caller in private shared preferences and applies the saved
 * choice to the activity's resources when the module is created. changeLanguage only writes the
 * "lan" value. That choice takes effect the next time onCreate runs setLanguage, which maps the
 * stored string to a Locale, sets it on the resource Configuration and pushes the configuration
 * back into the resources.
 */
package com.tortatix.wulin.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import com.tortatix.wulin.module.core.ModuleBase;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地化语言相关工具类模块
 */
public class MultiLanguageModule extends ModuleBase {
    private final String TAG = "WULIN_" + MultiLanguageModule.class.getSimpleName();

    private static final String LAN_CN = "cn";
    private static final String LAN_EN = "en";
    private static final String LAN_THAI = "thai";
    /**
     * Preference file name and key, shared by changeLanguage (writer) and setLanguage (reader);
     * both methods must use the same pair or a saved choice is never found.
     */
    private String MultiLanguage_TAG = "LANGUAGE_TAG";
    private String MultiLanguage_KEY = "LANGUAGE_KEY";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setLanguage is private and is only called here, so a language saved through
        // changeLanguage is applied only on a later onCreate.
        setLanguage();
    }


    public void changeLanguage(JSONObject jsonObject){
        String param = "";
        try {
            // If "lan" is missing or not a string, the exception is printed and an empty string is
            // saved, which setLanguage treats as the device default.
            param = jsonObject.getString("lan");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SharedPreferences preferences = activity.getSharedPreferences(MultiLanguage_TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedata = preferences.edit();
        sharedata.putString(MultiLanguage_KEY, param);
        sharedata.apply();

        Log.d(TAG, "MultiLanguageModule.changeLanguage:" + param);
    }

    private void setLanguage(){
        // The empty default means the first start, before any choice is saved, falls to the device
        // default locale.
        String language = activity.getSharedPreferences(MultiLanguage_TAG, Context.MODE_PRIVATE)
                .getString(MultiLanguage_KEY, "");
        Resources resources = activity.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();

        // "cn", "thai" and "en" set their locale; any unknown or empty value keeps the device
        // default locale.
        switch (language) {
            case LAN_CN:
                changeAppLanguage(config, Locale.SIMPLIFIED_CHINESE);
                break;
            case LAN_THAI:
                changeAppLanguage(config, new Locale("th"));
                break;
            case LAN_EN:
                changeAppLanguage(config, Locale.US);
                break;
            default:
                changeAppLanguage(config, Locale.getDefault());
                break;
        }
        // 应用用户选择语言
        resources.updateConfiguration(config, dm);
        Log.d(TAG, "MultiLanguageModule.setLanguage:" + language);
    }

    // 设置语言
    public void changeAppLanguage(Configuration config, Locale locale) {
        // Configuration.setLocale exists from API 17; older releases assign the public locale
        // field instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
    }

}
