/*
 * Logging facade in which every method has an empty body, so each call does nothing whatever tag,
 * message or throwable it gets. LOGTAG serves as a tag string for callers such as
 * BleServiceConnection.
 */
package com.xj.gamesir.sdk.bluetooth;

public class LogUtil {
    public static final boolean isDebug = false;
    public static final String LOGTAG = "GamesirListener";

    public static void d(String tag, String msg) {
    }

    public static void d(String tag, String msg, Throwable tr) {
    }

    public static void e(String tag, String msg) {
    }

    public static void e(String tag, String msg, Throwable tr) {
    }


    public static void i(String tag, String msg) {
    }

    public static void i(String tag, String msg, Throwable tr) {
    }


    public static void v(String tag, String msg) {
    }

    public static void v(String tag, String msg, Throwable tr) {
    }


    public static void w(String tag, String msg) {
    }

    public static void w(String tag, String msg, Throwable tr) {
    }

}
