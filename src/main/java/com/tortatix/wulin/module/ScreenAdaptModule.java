/*
 * Measures how far content must stay clear of a screen notch, and puts the activity into a
 * full-screen layout that extends into the cutout. On creation it sets the window's cutout mode
 * and hides the system bars, using the activity that initApi stored. GetSafeAreaX then picks one
 * source for the inset. On API 28 and above it uses the platform DisplayCutout, after first
 * checking Huawei and Xiaomi settings that hide the notch. Below 28 it tries, in a fixed order,
 * vendor hooks reached by reflection, system properties, settings and resources, and returns the
 * result as a decimal string.
 */
package com.tortatix.wulin.module;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.tortatix.wulin.module.core.ModuleBase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class ScreenAdaptModule extends ModuleBase {

    /**
     * Feature id passed to the reflected isFeatureSupport call in IsVivoScreen.
     */
    public static final int PUBLIC_VIVO = 0x00000020;
    private static final String TAG = "WULIN_" +ScreenAdaptModule.class.getName();

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity must already have been set by initApi, since OpenFullScreenModel reads its
        // window.
        OpenFullScreenModel();
    }

    // ============================ publish API ===========================
    @TargetApi(Build.VERSION_CODES.M)
    public boolean IsNotchScreen()
    {
        // Cutout insets are only read from API 28 up, where DisplayCutout exists, so older devices
        // always report no notch here.
        if(IsLessThanAndroidP())
            return false;

        View decorView = activity.getWindow().getDecorView();
        if(decorView == null)
            return false;
        // getRootWindowInsets returns null while the decor view is not attached to a window, so
        // calling this too early gives false even on a notched device.
        WindowInsets windowInsets = decorView.getRootWindowInsets();
        if(windowInsets == null)
            return false;
        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        if(displayCutout == null)
            return false;

        // A cutout object with no bounding rectangles is treated as no notch; at least one
        // rectangle makes the result true.
        List<Rect> rects = displayCutout.getBoundingRects();
        if ((rects == null) || (rects.size() == 0))
            return false;

        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public DisplayCutout GetDisplayCutout()
    {
        if(!IsNotchScreen())
            return null;

        // IsNotchScreen has just checked each link of this chain for null, so the same lookup is
        // repeated here without checks.
        return activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
    }

    public boolean IsLessThanAndroidP()
    {
        // 28 is Android P, the first level with DisplayCutout and layoutInDisplayCutoutMode.
        return android.os.Build.VERSION.SDK_INT < 28;
    }

    public void OpenNotchFullScreenModel()
    {
        if(IsLessThanAndroidP())
            return;

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // SHORT_EDGES lets the window draw into the cutout area on the short screen edges; the
        // change takes effect only once the modified params are written back with setAttributes.
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(lp);
    }

    public void OpenFullScreenModel()
    {
        // Below KitKat the method does nothing, leaving both the cutout mode and the system bars
        // as they are.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return;

        OpenNotchFullScreenModel();
        // hide status bar and navigation bar, lay out behind them
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // The three flags are ORed into the current visibility, so flags already set on the decor
        // view stay on.
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    public String GetSafeAreaX()
    {
        // 85 survives only the vivo and Oppo branches below API 28, which log but assign nothing;
        // every other branch overwrites it.
        int safe_area_x = 85;
        if (!IsLessThanAndroidP())
        {
            // A Huawei or Xiaomi device whose setting hides the notch gets 0 even if a cutout is
            // still reported, which is why these checks come before IsNotchScreen.
            if (IsHuaweiScreen(activity) && (IsHuaweiScreenHideNotch(activity)))
            {
                Log.e(TAG,"Find Huawei Android >=P(>=28) notch screen device but hide notch:");
                safe_area_x = 0;
            }
            else if (IsXioamiScrenn() && (IsXiaomiScreenHideNotch(activity)))
            {
                Log.e(TAG,"Find Xiaomi Android >=P(>=28) notch screen device but hide notch:");
                safe_area_x = 0;
            }
            else if (IsNotchScreen())
            {
                Log.e(TAG,"Find Android >=P(>=28) notch screen device:");
                //判断屏幕方向
                int orientation =  activity.getWindowManager().getDefaultDisplay().getRotation();
                //横屏
                if (orientation == Surface.ROTATION_270)
                {
                    safe_area_x = GetDisplayCutout().getSafeInsetRight();
                }
                else
                {
                    safe_area_x = GetDisplayCutout().getSafeInsetLeft();
                }
            }
            else
            {
                Log.e(TAG,"The Android >=P(>=8) device is not notch screen");
                safe_area_x = 0;
            }
        }
        /* Android < 28: 使用OEM的SDK 判断是否为异型屏 */
        else
        {
            if (IsVivoScreen())
            {
                Log.e(TAG,"Find vivo :");
            }
            else if (IsOppoScreen(activity))
            {
                Log.e(TAG,"Find Oppo :");
            }
            else if (IsHuaweiScreen(activity) && (!IsHuaweiScreenHideNotch(activity)))
            {
                Log.e(TAG,"Find HuaWei :");
                // The second element of the Huawei notch size array is used; a result of 0 or
                // less, as when the reflected call fails and the {0, 0} default comes back, falls
                // back to 80.
                safe_area_x = GetHuaweiNotchSizeHeight(activity);
                if (safe_area_x <= 0)
                    safe_area_x = 80;
            }
            else if (IsXioamiScrenn() && (!IsXiaomiScreenHideNotch(activity)))
            {
                Log.e(TAG,"Find XiaoMi :");
                // The Xiaomi value is the status bar height in pixels, or 0 when that resource is
                // not defined.
                safe_area_x = getStatusBarHeight(activity);
            }
            else if (IsLenovoScreen(activity))
            {
                Log.e(TAG,"Find lenove :");
                // Gives 0 when the notch_h resource cannot be read.
                safe_area_x = GetLenovoNotchHeight(activity);
            }
            else
            {
                Log.e(TAG,"Find nothing");
                safe_area_x = 0;
            }
        }
        Log.e(TAG,"GetSafeAreaX = " + safe_area_x);
        // The int goes back as its decimal string, so 85 becomes "85".
        return Integer.toString(safe_area_x);
    }

    public String GetSafeAreaY()
    {
        //do not support now!!!!!!
        return "0";
    }

    //获取反射的属性值
    public static Object GetStaticFieldValueByReflect(String class_name, String static_field_name)
    {
        try
        {
            Class clazz         = Class.forName(class_name);
            Field[] fields      = clazz.getDeclaredFields();
            int fields_count    = fields.length;

            for (int i = 0; i < fields_count; i++)
            {
                Field fields_i  = fields[i];
                // setAccessible lets private fields be read; only fields declared by this class
                // are searched, so inherited fields are not found.
                fields_i.setAccessible(true);
                String field_name   = fields_i.getName();
                // For a static field the object passed to get is ignored, so passing the Class
                // works; the first name match is returned.
                if(field_name.equals(static_field_name))
                    return fields_i.get(clazz);
            }
        }
        catch (Exception e)
        {
            // Any failure, such as an unknown class, is logged and the method returns null, the
            // same as when no field matches.
            Log.e(TAG, e.toString(), e);
        }
        return null;
    }
    //判断是否是lenove
    public static Boolean IsLenovoScreen(Context context)
    {
        try
        {
            // getIdentifier yields 0 when the resource is absent; the lookup that follows then
            // throws, which is caught and reported as false.
            int resourceId  = context.getResources().getIdentifier("config_screen_has_notch", "bool", "android");
            return context.getResources().getBoolean(resourceId);
        }
        catch (Exception e)
        {
            return false;
        }
    }
    //获得lenove的刘海高度
    public static int GetLenovoNotchHeight(Context context)
    {
        try
        {
            // A missing notch_h resource throws on lookup and gives 0.
            int resourceId  = context.getResources().getIdentifier("notch_h", "integer", "android");
            return context.getResources().getInteger(resourceId);
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    //判断小米是否隐藏刘海
    public static Boolean IsXiaomiScreenHideNotch(Context context)
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            // The global setting force_black equal to 1 means the notch is hidden; an absent
            // setting defaults to 0, and before API 17 the answer is always false.
            if(Settings.Global.getInt(context.getContentResolver(),"force_black", 0) == 1)
                return true;
        }
        return false;
    }

    //判断小米是否是异型屏设备
    public static Boolean IsXioamiScrenn()
    {
        String type = getSystemProperty("ro.miui.notch");
        // Comparing on the literal avoids a null check, since getSystemProperty returns null when
        // reading fails.
        if ("1".equals(type))
            return true;
        else
            return false;

    }

    //小米手机系统的刘海高度
    public static int getStatusBarHeight(Context context)
    {
        int result = 0;
        // resourceId is 0 when the dimension is not defined, leaving the result at 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height","dimen","android");
        if(resourceId > 0)
        {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    //获取系统属性
    public static String getSystemProperty(String propName)
    {
        String line;
        BufferedReader input = null;
        try
        {
            // Runs the getprop command and keeps only the first line of its output; readLine gives
            // null when nothing is printed.
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
            p.destroy();
        }
        catch (IOException ex)
        {
            Log.e(TAG, "Unable to read sysprop " + propName, ex);
            // On a read failure null is returned, and the finally block still closes the reader.
            return null;
        }
        finally
        {
            if (input != null)
            {
                try
                {
                    input.close();
                }
                catch (IOException e)
                {
                    Log.e(TAG, "Exception while closing InputStream", e);
                }
            }
        }
        return line;
    }
    //判断是不是vivo
    public static Boolean IsVivoScreen()
    {
        Boolean myGet = false;
        try {
            Class FtFeature  = Class.forName("android.util.FtFeature");
            Method method = FtFeature.getDeclaredMethod("isFeatureSupport", int.class);
            method.setAccessible(true);
            // Any exception from the reflective lookup or call is swallowed and leaves myGet
            // false.
            myGet = (Boolean) method.invoke(method, PUBLIC_VIVO);

        } catch (Exception e) {

        }
        return myGet;
    }

    //判断华为是否隐藏刘海
    public static Boolean IsHuaweiScreenHideNotch(Context context)
    {
        // display_notch_status equal to 1 in secure settings means the notch is hidden; an absent
        // value counts as 0.
        if(Settings.Secure.getInt(context.getContentResolver(),"display_notch_status", 0) == 1)
            return true;

        return false;
    }
    //判断华为是否是刘海屏
    public static Boolean IsHuaweiScreen(Context context)
    {
        boolean ret = false;
        try
        {
            ClassLoader cl = context.getClassLoader();
            // The Huawei helper is loaded through the app class loader; if it or its method is
            // missing, the exception is swallowed and false is returned.
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (Boolean)get.invoke(HwNotchSizeUtil);
        }
        catch (Exception e)
        {

        }
        return ret;
    }
    //获取华为手机的刘海高度
    public static int GetHuaweiNotchSizeHeight(Context context)
    {
        // Index 1 of the returned pair is the value GetSafeAreaX uses as the notch height.
        return GetHuaweiNotchSize(context)[1];
    }
    //获取华为的刘海尺寸
    public static int[] GetHuaweiNotchSize(Context context)
    {
        // This {0, 0} default is returned whenever the reflective call fails.
        int[] ret = new int[]{0, 0};
        try
        {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[])get.invoke(HwNotchSizeUtil);
        }
        catch (Exception e)
        {

        }
        return ret;
    }
    //判断Oppo是否是异型屏
    public static boolean IsOppoScreen(Context context)
    {
        PackageManager pm = context.getPackageManager();
        // True only when the package manager reports this system feature; no reflection or
        // settings are involved.
        return pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }
}
