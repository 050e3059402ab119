package com.tortatix.wulin.sdk.core;

/**
 * The publisher platform SDK as the game uses it: real-name check, forum, guide and login reports,
 * ad attribution.
 */
public interface ISDK {

    interface ISDKCompleteCallback {
        void onComplete();
    }

    void identify(boolean isForce, ISDKCompleteCallback callback);

    void openForum();

    void submitFinishGuideUserinfo(String json, ISDKCompleteCallback callback);

    void uploadGameLoginCorrect(String ipPort);

    void uploadGameLoginError(String ipPort, String code, String msg);

    void setDebug(boolean debug);

    boolean isHasIdentification();

    String getAdSource();

    String getAdID();

    String getAppUUID();
}
