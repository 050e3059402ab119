/*
 * Reads and writes screen brightness on a 0-255 scale. Reads come from Settings.System, with
 * defaults when a key is absent. In automatic mode the -1 to 1 adjustment is mapped onto 0-255, so
 * both modes report on one scale. setBrightness changes only the current window, while
 * saveBrightness and setScreenMode write system settings and, on API 23 and later, log and skip
 * the write when the app may not modify settings.
 */
package com.tortatix.wulin.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

/**
 * 描述：屏幕亮度（0-255）与亮度模式的读取、设置和保存
 */
public class BrightnessUtils {

    private static final String TAG = "WULIN_" + BrightnessUtils.class.getSimpleName();
    /**
     * Not a public Settings constant, so it is read by its literal key; when the key is absent the
     * read gives 0f.
     */
    private static final String SCREEN_AUTO_BRIGHTNESS_ADJ = "screen_auto_brightness_adj";

    public static int getScreenMode(Context context) {
        // Manual mode is assumed when the setting is absent.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    public static boolean isAutoBrightness(Context context) {
        return getScreenMode(context) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    /**
     * 当前模式下的亮度
     */
    public static int getScreenBrightness(Context context) {
        return isAutoBrightness(context) ? getAutoScreenBrightness(context) : getManualScreenBrightness(context);
    }

    public static int getManualScreenBrightness(Context context) {
        // Full brightness, 255, is assumed when the setting is absent.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    /**
     * 自动亮度调节值，-1 到 1
     */
    public static float getAutoScreenBrightnessOrg(Context context) {
        return Settings.System.getFloat(context.getContentResolver(), SCREEN_AUTO_BRIGHTNESS_ADJ, 0f);
    }

    /**
     * 自动亮度调节值换算为 0-255
     */
    public static int getAutoScreenBrightness(Context context) {
        // Worked numbers: -1 gives 0, 0 gives Math.round(127.5) = 128, and 1 gives 255.
        return Math.round((getAutoScreenBrightnessOrg(context) + 1f) / 2f * 255f);
    }

    /**
     * 只改当前窗口的亮度
     */
    public static void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // The window takes a 0 to 1 fraction, so 255 becomes 1.0 and 128 about 0.502.
        lp.screenBrightness = brightness / 255f;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 写入系统设置，需要 WRITE_SETTINGS
     */
    public static void saveBrightness(Context context, int brightness) {
        putInt(context, Settings.System.SCREEN_BRIGHTNESS, brightness);
    }

    public static void setScreenMode(Context context, int mode) {
        putInt(context, Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
    }

    private static void putInt(Context context, String name, int value) {
        // 系统设置只有在用户允许“修改系统设置”后才能写入
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
            Log.e(TAG, "no WRITE_SETTINGS permission for " + name);
            return;
        }
        Settings.System.putInt(context.getContentResolver(), name, value);
    }
}
