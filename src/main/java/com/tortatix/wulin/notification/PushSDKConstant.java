/*
 * Holds the app id and key strings used to set up the account SDK and the push SDK, plus a public
 * flag sOneInit that starts false.
 */
package com.tortatix.wulin.notification;

/**
 * 接入SDK所需的常量类
 *
 */
public final class PushSDKConstant {

    /**
     * 万能账号接入sdk的appid
     */
    public static final String ONE_SDK_APP_ID = "YOUR_ONE_SDK_APP_ID";

    /**
     * 万能账号接入sdk的appKey
     */
    public static final String ONE_SDK_APP_KEY = "YOUR_ONE_SDK_APP_KEY";

    /**
     * 推送sdk的appid
     */
    public static final String PUSH_SDK_APP_ID = "YOUR_PUSH_SDK_APP_ID";

    /**
     * 推送sdk的appKey
     */
    public static final String PUSH_SDK_APP_KEY = "YOUR_PUSH_SDK_APP_KEY";

    /**
     * Not final, so any code in the process can change it; nothing in this class sets it.
     */
    public static boolean sOneInit = false;

}
