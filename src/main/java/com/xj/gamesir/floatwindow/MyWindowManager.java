/*
 * Static holder for the two floating windows and for the connection flags that the listeners and
 * Bluetooth code set. Each window is kept as at most one instance and is created or removed by the
 * methods that the Handler tasks call. The update methods push status text or the icon bitmap into
 * whichever window is present and do nothing otherwise. isWindowShowing and isHandleConnected
 * summarise this shared state for ConnectionCheckTask and FloatWindowSmallView.
 */
package com.xj.gamesir.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.xj.gamesir.sdk.bluetooth.LogUtil;

public class MyWindowManager {
    private static FloatWindowSmallView smallWindow;
    private static FloatWindowBigView bigWindow;
    /**
     * smallWindowParams survives removeSmallWindow, so a recreated icon reappears where it was
     * last dragged. bigWindowParams is rebuilt with each new big window.
     */
    private static android.view.WindowManager.LayoutParams smallWindowParams;
    private static android.view.WindowManager.LayoutParams bigWindowParams;
    private static WindowManager windowManager;

    public static boolean isHIDConnnected = false;
    public static boolean isSPPConnnected = false;
    public static boolean isBLEConnnected = false;
    public static boolean isHIDSupport = true;
    public static boolean isUSBConnnected = false;

    public static String conn_dev_name = "";	//已连接的设备名


    /**
     * Centers the panel. Example: on a 1080x1920 display with an 800x600 view, x = 540 - 400 = 140
     * and y = 960 - 300 = 660. Nothing happens while a big window already exists.
     */
    public static void createBigWindow(Context context) {
        try{
            WindowManager windowManager = getWindowManager(context);
            int screenWidth = windowManager.getDefaultDisplay().getWidth();
            int screenHeight = windowManager.getDefaultDisplay().getHeight();
            if(bigWindow == null) {
                bigWindow = new FloatWindowBigView(context);
                bigWindowParams = new android.view.WindowManager.LayoutParams();
                bigWindowParams.x = screenWidth / 2 - FloatWindowBigView.viewWidth / 2;
                bigWindowParams.y = screenHeight / 2 - FloatWindowBigView.viewHeight / 2;
                // Uses TYPE_PHONE up to API 18 and TYPE_TOAST above it. The flags keep the overlay
                // from taking key focus and let touches outside it reach the windows below.
                if (android.os.Build.VERSION.SDK_INT <= 18) {
                    bigWindowParams.type = LayoutParams.TYPE_PHONE;
                } else {
                    bigWindowParams.type = LayoutParams.TYPE_TOAST;
                }

                bigWindowParams.format = PixelFormat.RGBA_8888;
                bigWindowParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
                bigWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
                bigWindowParams.width = FloatWindowBigView.viewWidth;
                bigWindowParams.height = FloatWindowBigView.viewHeight;

                windowManager.addView(bigWindow, bigWindowParams);
            }
        }catch(Exception e){
            LogUtil.d("GamesirListener", "createBigWindow error  " + e.toString());
            e.printStackTrace();
            bigWindow = null;
        }

    }



    /**
     * Builds the LayoutParams only the first time. Later calls reuse them, keeping the dragged
     * position instead of Config.ICON_LOCATION. Unlike createBigWindow, exceptions reach the
     * caller.
     */
    public static void createSmallWindow(Context context) {
            WindowManager windowManager = getWindowManager(context);
            int screenWidth = windowManager.getDefaultDisplay().getWidth();
            int screenHeight = windowManager.getDefaultDisplay().getHeight();
            if(smallWindow == null) {
                smallWindow = new FloatWindowSmallView(context);
                if(smallWindowParams == null) {
                    smallWindowParams = new android.view.WindowManager.LayoutParams();
                    if (Build.VERSION.SDK_INT <= 18) {
                        smallWindowParams.type = LayoutParams.TYPE_PHONE;
                    } else {
                        smallWindowParams.type = LayoutParams.TYPE_TOAST;
                    }

                    smallWindowParams.format = PixelFormat.RGBA_8888;
                    smallWindowParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
                    smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
                    smallWindowParams.width = FloatWindowSmallView.viewWidth;
                    smallWindowParams.height = FloatWindowSmallView.viewHeight;
                    // Must run after smallWindowParams exists, because setWindowParamsXY writes
                    // into it.
                    setWindowParamsXY(Config.ICON_LOCATION, screenWidth, screenHeight);

                }
                smallWindow.setParams(smallWindowParams);
                windowManager.addView(smallWindow, smallWindowParams);
            }

    }



    /**
     * Caches the first WindowManager obtained and returns it for every later context.
     */
    public static WindowManager getWindowManager(Context context) {
        if(windowManager == null) {
            windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        }

        return windowManager;
    }

    public static boolean isWindowShowing() {
        return smallWindow != null || bigWindow != null;
    }





    public static boolean isBLEConnected(){
        return isBLEConnnected;
    }


    /**
     * True when any one of the BLE, HID, SPP or USB flags is set; this decides which icon bitmap
     * is shown.
     */
    public static boolean isHandleConnected(){
        return (isBLEConnnected || isHIDConnnected || isSPPConnnected || isUSBConnnected);
    }

    /**
     * Does nothing when no big window exists, so several tasks can remove it in turn without
     * effect.
     */
    public static void removeBigWindow(Context context) {
        if(bigWindow != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(bigWindow);
            bigWindow = null;
        }
    }

    public static void removeSmallWindow(Context context) {
        if(smallWindow != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(smallWindow);
            smallWindow = null;
        }
    }

    /**
     * Places the icon on a 3x3 grid of anchor points without the centre. Locations 1 to 3 run
     * along the top (left, middle, right), 4 and 5 are the left and right edges at mid-height, and
     * 6 to 8 run along the bottom. Any other value behaves like 5. Example: on a 1080x1920
     * display, location 7 gives (540, 1920).
     */
    public static void setWindowParamsXY(int icon_location, int ScreenWidth, int ScreenHeight){
        switch (icon_location){
            case 1:
                smallWindowParams.x = 0;
                smallWindowParams.y = 0;
                break;
            case 2:
                smallWindowParams.x = ScreenWidth/2;
                smallWindowParams.y = 0;
                break;
            case 3:
                smallWindowParams.x = ScreenWidth;
                smallWindowParams.y = 0;
                break;
            case 4:
                smallWindowParams.x = 0;
                smallWindowParams.y = ScreenHeight/2;
                break;
            case 5:
                smallWindowParams.x = ScreenWidth;
                smallWindowParams.y = ScreenHeight/2;
                break;
            case 6:
                smallWindowParams.x = 0;
                smallWindowParams.y = ScreenHeight;
                break;
            case 7:
                smallWindowParams.x = ScreenWidth/2;
                smallWindowParams.y = ScreenHeight;
                break;
            case 8:
                smallWindowParams.x = ScreenWidth;
                smallWindowParams.y = ScreenHeight;
                break;
            default:
                smallWindowParams.x = ScreenWidth;
                smallWindowParams.y = ScreenHeight/2;
                break;
        }
    }


    /**
     * Each status setter looks up a TextView in the big window by a fixed id and does nothing
     * while no big window is shown.
     */
    public static void updateBleStatus(String status){
        if(bigWindow!=null){
            TextView statusTextView = (TextView) bigWindow.findViewById(10004);
            statusTextView.setText(status);
        }
    }



    /**
     * Redraws the small icon from the current flags, if the icon is present.
     */
    public static void updateConnIcon(){
        if(smallWindow != null){
            smallWindow.setIconBitmap();
        }
    }

    public static void updateConnLog(String status){
        if(bigWindow!=null){
            TextView logTextView = (TextView) bigWindow.findViewById(10003);
            logTextView.setText(status);
        }
    }

    public static void updateHidStatus(String status){
        Log.e("test","updateHidStatus " + status);
        if(bigWindow!=null){
            TextView statusTextView = (TextView) bigWindow.findViewById(10001);
            statusTextView.setText(status);
        }
    }


    public static void updateSppStatus(String status){
        if(bigWindow!=null){
            TextView statusTextView = (TextView) bigWindow.findViewById(10002);
            statusTextView.setText(status);
        }
    }




}
