package com.xj.gamesir.floatwindow;

/**
 * The SDK's settings that the game (through InputInterceptor) and the vendor server change.
 */
public class Config {

    /** Whether the connection icon shows while the app is in front; on until the game hides it. */
    public static boolean displayConnectIcon = true;

    /** Where the icon first appears, 1 to 8 (see MyWindowManager.setWindowParamsXY); 5 is right-middle. */
    public static int ICON_LOCATION = 5;

    public static void setDisplayConnectIcon(boolean display) {
        displayConnectIcon = display;
    }

    /** The server's connect modes name "hid": the panel offers the HID connection. */
    public static void setSupportHID(boolean support) {
        MyWindowManager.isHIDSupport = support;
    }
}
