package com.tortatix.wulin.sdk.core;

/**
 * Holds the one platform SDK the game talks to.
 */
public enum CommonSDKManager {

    INSTANCE;

    private final ISDK sdk = new CommonSDK();

    public ISDK getSDK() {
        return sdk;
    }
}
