/*
 * Bridges calls from the Unity game to Android services and bundled SDKs, and reports their
 * results back to Unity. Unity calls the static jniCall with a function name and a parameter
 * string. doCall queues them as a Message for the Handler built in init, which passes them to
 * onFuncCall, and that posts a Runnable to the UI thread where a chain of name tests picks the
 * target method. Results return through UnityPlayer.UnitySendMessage to the "Platform" object,
 * either as named messages or wrapped by unity3dCallback. init must run before any other call,
 * because it sets the shared static instance and activity and creates the handler, the COS client
 * and the Wi-Fi manager that later calls depend on.
 */
package com.wm.shh.wl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.bh.sdk.Interface.LTUnionSDK;
import com.bh.sdk.LTEntity;
import com.bh.sdk.LTProduct;
import com.bh.sdk.RoleInfo;
import com.bh.sdk.UnionSDKListener;
import com.eltelio.afsdk.AFsdk;
import com.wellelin.qworld.UnityPlayerActivity;
import com.lt.outinterface.InitListener;
import com.lt.outinterface.LtsSdkInterface;
import com.lt.outinterface.ShareListener;
import com.tencent.cos.COSClient;
import com.tencent.cos.COSConfig;
import com.tencent.cos.common.COSEndPoint;
import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.CreateDirRequest;
import com.tencent.cos.model.CreateDirResult;
import com.tencent.cos.model.DeleteObjectRequest;
import com.tencent.cos.model.GetObjectRequest;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.model.RemoveEmptyDirRequest;
import com.tencent.cos.model.RemoveEmptyDirResult;
import com.tencent.cos.task.listener.ICmdTaskListener;
import com.tencent.cos.task.listener.IDownloadTaskListener;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.FileDeleteTask;
import com.tencent.upload.task.impl.PhotoUploadTask;
import com.tools.libproject.data.JJJson;
import com.unity3d.player.UnityPlayer;
import com.tortatix.fairy.sdk.FairySdk;
import com.tortatix.wulin.module.PermissionModule;
import com.tortatix.wulin.module.core.ModuleManager;
import com.tortatix.wulin.notification.NotificationService;
import com.tortatix.wulin.sdk.core.CommonSDKManager;
import com.tortatix.wulin.sdk.core.ISDK;
import com.tortatix.wulin.utils.UriUtils;
import com.tortatix.wulin.webview.WebViewActivity;
import com.tortatix.wulin.wxapi.Util;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static fields instance and unity3DActivity are written by init and read by both static and
 * instance methods. If init runs again, every later call uses the newest service and activity.
 */
public class SDKService {
    public static final String TAG = "SDKService";
    public Handler handler = null;
    /**
     * Filled by the login callback on state 4, just before the login line is sent to Unity.
     */
    public static String userId;
    public static String token;
    public static String oid;
    public static int serverID;
    public static String roleId = "";
    public static String roleName = "";
    public static String roleLevel = "0";
    public static String vip = "0";
    public static String serverName = "";
    public static String balance = "0";
    public static String partyName = "partyName";
    public static String gameName = "MTLBB";
    public static String pushInfo = "pushinfo";
    /**
     * Assigned in init. jniCall dispatches through this reference, so Unity's calls only work
     * after init has run.
     */
    public static SDKService instance = null;

    private static final String COMMON_APPKEY = "YOUR_COMMON_APPKEY";
    private static final int COMMON_APPID = 1008;
    private static final String ONESDK_APPKEY = "YOUR_ONESDK_APPKEY";
    private static final int ONESDK_APPID = 1233;
    private static final int ONESDK_TASKID = 3;

    /**
     * The Message.what tag that the handler checks. A message carrying any other what value is
     * dropped without being handled.
     */
    public static final int MSG_FUNC_CALL = 301;
    /**
     * Bundle keys shared by doCall, which writes them, and handleMessage, which reads them back.
     * Renaming one side breaks dispatch.
     */
    public static final String ParamJson = "paramJson";
    public static final String FunctionName = "FunctionName";

    private static boolean isInitPush;
    /**
     * Reset to false at the start of initSDK and set true only by the init callback with state 1.
     * doLogin does nothing while it is false.
     */
    public static boolean isInitSuccess = false;
    /**
     * Obtained in init from the application context. IsWifiEnable reports 0 while this is still
     * null.
     */
    private WifiManager mWifiManager;
    /**
     * Created once by InitCos during init and reused by every Cos* method for its request.
     */
    private COSClient mCos;
    private COSConfig mCosConfig;


    /**
     * Entry point for Unity, which may call it from a non-UI thread. It only logs and hands off,
     * so the requested work runs later, first on the handler's thread and then on the UI thread.
     */
    public static void jniCall(final String func, final String paramJson) {
        Log.d(TAG, "jniCall:" + func + ", paramJson:" + paramJson);
        instance.doCall(func, paramJson);
    }

    /**
     * sendMessage only queues the Message, so jniCall returns before the function runs. Calls are
     * handled in the order they were queued, because they share one Handler.
     */
    private void doCall(String func, String paramJson) {
        Message msg = new Message();
        msg.what = MSG_FUNC_CALL;
        Bundle bundle = new Bundle();
        bundle.putString(ParamJson, paramJson);
        bundle.putString(FunctionName, func);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }


    /**
     * Kept static so that static helpers such as UTUpdloadPic and the share listeners' toasts can
     * reach the activity without a service instance.
     */
    private static Activity unity3DActivity = null;

    public SDKService() {
    }

    /**
     * The order of steps matters. instance and unity3DActivity are assigned first because
     * initPushNotification, initSDK and InitCos all use the activity. The cast further down
     * requires the passed activity to be a UnityPlayerActivity; otherwise init throws
     * ClassCastException before the handler exists.
     */
    public void init(Activity activity) {

        instance = this;
        unity3DActivity = activity;

        initPushNotification();
        // The union SDK's init result arrives asynchronously through the listener registered
        // inside initSDK, so isInitSuccess may still be false when init returns.
        initSDK();
        PlatformHelper.getInstance().init(activity);
        Log.e(TAG, "channelId = " + PlatformHelper.getInstance().getChannelId()
                + ";channelName = " + PlatformHelper.getInstance().getChannelName()
                + ";mac = " + PlatformHelper.getInstance().getLocalMacAddress()
                + ";PwrdID = " + PlatformHelper.getInstance().GetMediaID());

        // Taking the service from the application context means the manager does not hold on to
        // the activity itself.
        mWifiManager = (WifiManager) unity3DActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        InitCos(activity);

        UnityPlayerActivity upActivity = (UnityPlayerActivity) activity;
        upActivity.initSprite();

        // The no-argument Handler constructor binds to the Looper of the thread running init,
        // normally the main thread. That thread must have a Looper, or construction throws.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Only exceptions raised while posting are caught here. onFuncCall does the real
                // work later in a Runnable on the UI thread, outside this try block.
                try {
                    if (msg.what == MSG_FUNC_CALL) {
                        Bundle bundle = msg.getData();
                        String func = bundle.getString(FunctionName);
                        String paramJson = bundle.getString(ParamJson);
                        onFuncCall(func, paramJson);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };

    }

    /**
     * Falls back to "1.0.0" only when the package lookup throws NameNotFoundException. Otherwise
     * it returns whatever versionName the package reports.
     */
    private String getVersionName() {
        String versionName = "1.0.0";
        try {
            PackageInfo pinfo = unity3DActivity.getPackageManager().getPackageInfo(unity3DActivity.getPackageName(), 0);
            versionName = pinfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Registers one UnionSDKListener that receives init, login, pay, logout and exit results, then
     * starts the union SDK and the share module. The listener is set before LTUnionSDKInit is
     * called, so no init result can arrive while no listener is registered.
     */
    public void initSDK() {
        Log.d(TAG, "init SDK");
        isInitSuccess = false;
        //平台SDK 回调
        LTUnionSDK.getInstance().LTUnionSDKListener(new UnionSDKListener() {
            @Override
            public void LTUnionSDKInitCallBack(int state, String msg) {

                // State 1 marks success and enables doLogin. State 2 forwards the SDK message to
                // Unity's OnSdkInitFail, for example "fail   timeout". Any other state is ignored.
                switch (state) {
                    case 1:
                        Log.e("LTUnionSDKInitCallBack", "CODE_INIT_SUCCESS");

                        isInitSuccess = true;
                        LtsSdkInterface.getInstance().isSupportShare();
                        break;
                    case 2:
                        UnityPlayer.UnitySendMessage("Platform", "OnSdkInitFail", "fail   " + msg);
                        break;
                }

            }

            @Override
            public void LTUnionSDKLoginCallBack(int state, String msg, LTEntity result) {
                // Each login state is handled differently. State 4 sends Unity one tab-separated
                // line in the order uid, token, gameid, channelid, for example "u1\tabc\tg9\tc2",
                // which Unity must split in that order. State 5 forwards the message to
                // OnSdkLoginFail. State 6 sends "login Cancelled" to OnLogin. State 7 is only
                // logged.
                switch (state) {
                    case 4: {
                        Log.e("LTUnionSDKLoginCallBack", "SuccessCallback Run");
                        // The token is masked in the log line but sent in full to Unity in msgStr.
                        Log.e("LTUnionSDKLoginCallBack", "登陆成功: uid =" + result.getUid() + ";token= ***"
                                + ";channelid= " + result.getChannelid() + ";gameid= " + result.getGameid());
                        userId = result.getUid();
                        String _token = result.getToken();
                        String gameid = result.getGameid();
                        String channelid = result.getChannelid();
                        String msgStr = userId + "\t" + _token + "\t" + gameid + "\t" + channelid;
                        UnityPlayer.UnitySendMessage("Platform", "OnSdkLoginSucceed", msgStr);
                        break;
                    }
                    case 5: {
                        Log.e("LTUnionSDKLoginCallBack", "登陆失败:" + msg);
                        UnityPlayer.UnitySendMessage("Platform", "OnSdkLoginFail", msg);
                        break;
                    }
                    case 6: {
                        Log.e("LTUnionSDKLoginCallBack", "登陆取消:" + msg);
                        UnityPlayer.UnitySendMessage("Platform", "OnLogin", "login Cancelled");
                        break;
                    }
                    case 7: {
                        Log.e("LTUnionSDKLoginCallBack", "登陆超时:" + msg);
                        break;
                    }
                }
            }

            @Override
            public void LTUnionSDKPayCallBack(int state, String msg) {
                // Pay outcomes (11 success, 12 failure, 13 cancel) are logged here, and none of
                // them sends a message to Unity.
                switch (state) {
                    case 11: {
                        Log.e("LTUnionSDKPayCallBack", "支付成功:" + msg);
                        break;
                    }
                    case 12: {

                        Log.e("LTUnionSDKPayCallBack", "支付失败:" + msg);
                        break;
                    }
                    case 13: {

                        Log.e("LTUnionSDKPayCallBack", "支付取消:" + msg);
                        break;
                    }
                }
            }

            @Override
            public void LTUnionSDKLogoutCallBack(int state, String msg) {
                // Only state 9 informs Unity, by sending "succeed" to OnSdkLogoutSucceed. State 10
                // is logged and other states are ignored.
                switch (state) {
                    case 9: {
                        Log.e("LTUnionSDKLogoutCallBack", "退出账户成功:" + msg);
                        UnityPlayer.UnitySendMessage("Platform", "OnSdkLogoutSucceed", "succeed");
                        break;
                    }
                    case 10: {
                        Log.e("LTUnionSDKLogoutCallBack", "退出账户失败:" + msg);
                        break;
                    }
                    default:
                        break;
                }
            }

            @Override
            public void LTUnionSDKExitgameCallBack(int state, String msg) {
                //退出游戏的回调，成功后结束游戏进程
                switch (state) {
                    // On state 14 the activity is finished and then the process exits with status
                    // 0, so no code after System.exit runs.
                    case 14:
                        Log.e("LTUnionSDKExitgameCallBack", "退出游戏成功:" + msg);
                        unity3DActivity.finish();
                        System.exit(0);
                        break;
                    case 15:
                        Log.e("LTUnionSDKExitgameCallBack", "退出游戏失败:" + msg);
                        break;
                    default:
                        break;
                }
            }
        });

        LTUnionSDK.getInstance().LTUnionSDKInit(unity3DActivity);
        //分享模块初始化
        LtsSdkInterface.getInstance().init(unity3DActivity, new InitListener() {

            @Override
            public void fail(int rtn, String msg) {
                Log.e("longtuShare", "DEMO init fail");
            }

            @Override
            public void complete(int rtn, String msg) {
                Log.e("longtuShare", "DEMO init success");

            }
        });
        Log.d("longtuShare", "init  SDK--end");
    }

    //一个测试接口
    void TestInterface(final JSONObject paramJson, final PlatformHelper.PlatformCallBack callback) {


        callback.onComplete(paramJson);


    }


    /**
     * Called on the handler's thread and moves all work to the UI thread. runOnUiThread runs the
     * Runnable at once if the caller is already on the UI thread, and otherwise posts it.
     */
    public void onFuncCall(final String func, final String paramJson) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                Log.d(TAG, "----onFuncCall: func=" + func + "  -----paramJson:" + paramJson.toString());

                // Names are tested in order and the first match wins. Down to HideSprite the name
                // must match exactly. From openUrl onward endsWith is used, so any name ending in,
                // for example, "CosUpload" reaches CosUpload. An unmatched name is only logged.
                if (func.equals("CallPlatformInterface")) {
                    // Passes this service, so the helper can call back into the methods here that
                    // take a JSONObject and a callback.
                    PlatformHelper.getInstance().CallPlatformInterface(paramJson, SDKService.this);
                } else if (func.equals("doLogin")) {
                    doLogin();
                } else if (func.equals("doLogout")) {
                    doLogout();
                } else if (func.equals("OnRoleCreate")) {
                    OnRoleCreate(paramJson);
                } else if (func.equals("OnRoleLogin")) {
                    OnRoleLogin(paramJson);
                } else if (func.equals("OnRoleLogout")) {
                    OnRoleLogout(paramJson);
                } else if (func.equals("OnRoleLevelUp")) {
                    OnRoleLevelUp(paramJson);
                } else if (func.equals("doPay")) {
                    doPay(paramJson);
                } else if (func.equals("showQuit")) {
                    showQuit(paramJson);
                } else if (func.equals("issdkquit")) {
                    // This lowercase name routes to IsUseThirdPlatformQuit, while "showQuit"
                    // always opens the SDK exit dialog.
                    IsUseThirdPlatformQuit();
                } else if (func.equals("notification")) {
                    NotificationService.showNotification(paramJson);
                } else if (func.equals("cleanNotification")) {
                    NotificationService.cleanAll();
                } else if (func.equals("pickImage")) {
                    pickImage(paramJson);
                } else if (func.equals("SetWeiXinKey")) {//分享接口
                    SetWeiXinKey(paramJson);
                } else if (func.equals("ShareMoments")) {
                    ShareMoments(paramJson);
                } else if (func.equals("ShareWeiChat")) {
                    ShareWeiChat(paramJson);
                } else if (func.equals("ShareWeiBo")) {
                    ShareWeiBo(paramJson);
                } else if (func.equals("ShareQQZone")) {
                    ShareQQZone(paramJson);
                } else if (func.equals("ShareWeb")) {
                    ShareWeb(paramJson);
                } else if (func.equals("recordEvent")) {
                    recordEvent(paramJson);
                } else if (func.equals("SaveImageToGallery")) {
                    // Here paramJson is used as a plain file path, not as JSON, and the stored
                    // activity serves as the Context.
                    SaveImageToGallery(unity3DActivity, paramJson);
                } else if (func.equals("SetAvatarUrl")) {
                    SetAvatarUrl(paramJson);
                } else if (func.equals("ShowSprite")) {
                    ShowSprite(paramJson);
                } else if (func.equals("CloseSprite")) {
                    CloseSprite();
                } else if (func.equals("HideSprite")) {
                    HideSprite();
                } else if (func.endsWith("openUrl")) {
                    openUrl(paramJson);
                } else if (func.endsWith("CopyToClipboard")) {
                    CopyToClipboard(paramJson);
                } else if (func.endsWith("seeQRCode")) {
                    seeQRCode();
                } else if (func.endsWith("IsWifiEnable")) {
                    IsWifiEnable();
                } else if (func.endsWith("OpenWifiSetting")) {
                    OpenWifiSetting();
                } else if (func.endsWith("CosUpload")) {
                    CosUpload(paramJson);
                } else if (func.endsWith("CosDownload")) {
                    CosDownload(paramJson);
                } else if (func.endsWith("CosDeleteFile")) {
                    CosDeleteFile(paramJson);
                } else if (func.endsWith("CosCreateDir")) {
                    CosCreateDir(paramJson);
                } else if (func.endsWith("CosDeleteDir")) {
                    CosDeleteDir(paramJson);
                } else {
                    Log.e(TAG, "error jni call: func=" + func);
                }

            }
        };

        unity3DActivity.runOnUiThread(runnable);
    }

    /**
     * The JSON argument is not read; this only notifies ModuleManager that Unity has initialised.
     */
    public void OnUnityInit(JSONObject jsonObject) throws JSONException {
        ModuleManager.INSTANCE.onUnityInit();
    }

    /**
     * isForce is required. getBoolean throws JSONException when the key is missing or its value is
     * not a boolean (or the text "true"/"false"), and the exception propagates to the caller. The
     * callback gets onComplete() with no arguments once the SDK finishes.
     */
    public void identify(JSONObject jsonObject, final PlatformHelper.PlatformCallBack callback) throws JSONException {
        boolean isForce = jsonObject.getBoolean("isForce");
        CommonSDKManager.INSTANCE.getSDK().identify(isForce, new ISDK.ISDKCompleteCallback() {
            @Override
            public void onComplete() {
                callback.onComplete();
            }
        });
    }

    /**
     * Both "permission" and "tip" are required keys. The result reaches the caller as a new object
     * such as {"granted":true}.
     */
    public void requestPermission(JSONObject jsonObject, final PlatformHelper.PlatformCallBack callback) throws JSONException {
        String permission = jsonObject.getString("permission");
        String tip = jsonObject.getString("tip");
        ModuleManager.INSTANCE.permissionModule.requestPermission(permission, tip, new PermissionModule.PermissionCallBack() {
            @Override
            public void onComplete(boolean granted) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("granted", granted);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onComplete(jsonObject);
            }
        });
    }

    /**
     * Expects "permissions" to be an object mapping each permission name to its tip, for example
     * {"permissions":{"android.permission.CAMERA":"camera needed"}}. The names come from
     * info.names() and the tips from Util.getJsonObjectValues, and the module receives them as two
     * arrays. One callback carries a single granted flag for the whole request.
     */
    public void requestPermissions(JSONObject jsonObject, final PlatformHelper.PlatformCallBack callback) throws JSONException {
        JSONObject info = jsonObject.getJSONObject("permissions");
        String[] permissions = Util.jsonArrayToObjectArray(info.names(), String[].class);
        String[] tips = Util.getJsonObjectValues(info, String[].class);
        ModuleManager.INSTANCE.permissionModule.requestPermissions(permissions, tips, new PermissionModule.PermissionCallBack() {
            @Override
            public void onComplete(boolean granted) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("granted", granted);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onComplete(jsonObject);
            }
        });
    }

    /**
     * The JSON argument is not read; the forum is opened on the common SDK.
     */
    public void OpenForum(JSONObject jsonObject) {
        CommonSDKManager.INSTANCE.getSDK().openForum();
    }

    /**
     * Until the init callback has reported state 1, this returns silently and sends nothing to
     * Unity. The login result arrives later through the login callback.
     */
    public void doLogin() {
        Log.d("SdkLife", "doLogin ");
        if (isInitSuccess) {
            Log.d("SdkLife", " initsuccess LTUnionSDKShowLoginViewStart ");
            LTUnionSDK.getInstance().LTUnionSDKShowLoginView();
            Log.d("SdkLife", " initsuccess LTUnionSDKShowLoginViewend ");
        }
    }

    /**
     * The role methods pass PlatformRoleInfo a send type: "2" for creation, "1" for login and "0"
     * for level-up.
     */
    private void OnRoleCreate(String paramJson) {
        Log.d("SdkLife", "OnRoleCreate paramJson= " + paramJson);
        PlatformRoleInfo("2", paramJson);
    }

    private void OnRoleLogin(String paramJson) {
        Log.e("SdkLife", "OnRoleLogin: paramJson= " + paramJson);
        PlatformRoleInfo("1", paramJson);
    }


    private void OnRoleLevelUp(String paramJson) {
        Log.d("SdkLife", "OnRoleLevelUp paramJson= " + paramJson);
        PlatformRoleInfo("0", paramJson);
    }

    /**
     * This only logs; it sends no role info to the union SDK.
     */
    private void OnRoleLogout(String paramJson) {
        Log.d("SdkLife", "OnRoleLogout + 角色切换 悬浮球退出");
    }

    /**
     * Maps Unity's JSON keys onto LTProduct setters: productPrice to price, balance to coin
     * number, productCount to buy count, currencyName to currency, exchangeRate to rate and
     * extInfo to extension. All values are passed as strings, and the outcome arrives later in the
     * pay callback inside initSDK.
     */
    private void doPay(String productInfo) {
        Log.e("SdkLife", "productInfo = " + productInfo);
        JJJson productInfoJson = new JJJson(productInfo);
        LTProduct product = new LTProduct();
        product.setProductId(productInfoJson.JsonString("productId"));
        product.setProductName(productInfoJson.JsonString("productName"));
        product.setProductDesc(productInfoJson.JsonString("productDesc"));
        product.setPrice(productInfoJson.JsonString("productPrice"));
        product.setCoinNum(productInfoJson.JsonString("balance"));
        product.setServerId(productInfoJson.JsonString("serverId"));
        product.setBuyNum(productInfoJson.JsonString("productCount"));
        product.setCurrency(productInfoJson.JsonString("currencyName"));
        product.setRate(productInfoJson.JsonString("exchangeRate"));
        product.setExtension(productInfoJson.JsonString("extInfo"));

        LTUnionSDK.getInstance().LTUnionSDKPay(product);
    }


    /**
     * Unity is told OnSdkLogoutSucceed, with an empty argument, right after the logout request,
     * without waiting for the SDK. The SDK's own state 9 callback sends the same message again
     * with "succeed", so Unity's handler may see it twice.
     */
    private void doLogout() {
        Log.e("SdkLife", "doLogout");
        LTUnionSDK.getInstance().LTUnionSDKLogout();
        UnityPlayer.UnitySendMessage("Platform", "OnSdkLogoutSucceed", "");
    }

    /**
     * Reads the keys roleId, roleName, lv, vip, gameServerId, gameServerName, guildName and
     * createRoleTime. Server id, server name and guild name go through IsEmptyStr, so an empty
     * value becomes "xxxx". The level-modify time is always sent as "0".
     */
    public static void PlatformRoleInfo(String type, String paramJson) {
        Log.e("SdkLife", "RoleInfo" + type + "  " + paramJson);
        JJJson roleInfoJson = new JJJson(paramJson);
        RoleInfo info = new RoleInfo();
        info.setSendtype(type);
        info.setPlayerid(roleInfoJson.JsonString("roleId"));
        info.setRolename(roleInfoJson.JsonString("roleName"));
        info.setRolelevel(roleInfoJson.JsonString("lv"));
        info.setViplevel(roleInfoJson.JsonString("vip"));
        //空值以占位符代替
        info.setServerid(IsEmptyStr(roleInfoJson.JsonString("gameServerId")));
        info.setServername(IsEmptyStr(roleInfoJson.JsonString("gameServerName")));
        info.setLaborunion(IsEmptyStr(roleInfoJson.JsonString("guildName")));

        info.setRoleCreateTime(roleInfoJson.JsonString("createRoleTime"));
        info.setRoleLevelMTime("0");

        LTUnionSDK.getInstance().LTUnionSDKRoleInfo(info);
    }

    /**
     * Sends the whole JSON text to the common SDK, and the completion callback does nothing.
     */
    private void OnRoleFinishGuide(JSONObject jsonObject) {
        CommonSDKManager.INSTANCE.getSDK().submitFinishGuideUserinfo(jsonObject.toString(), new ISDK.ISDKCompleteCallback() {
            @Override
            public void onComplete() {

            }
        });
    }

    private void OnAccountAuthSucceed(JSONObject jsonObject) throws JSONException {
        String ip = jsonObject.getString("ip");
        String port = jsonObject.getString("port");
        CommonSDKManager.INSTANCE.getSDK().uploadGameLoginCorrect(ip + ":" + port);
    }

    /**
     * code and msg are required alongside ip and port. A missing key throws JSONException before
     * anything is uploaded.
     */
    private void OnAccountAuthFailed(JSONObject jsonObject) throws JSONException {
        String ip = jsonObject.getString("ip");
        String port = jsonObject.getString("port");
        String code = jsonObject.getString("code");
        String msg = jsonObject.getString("msg");
        CommonSDKManager.INSTANCE.getSDK().uploadGameLoginError(ip + ":" + port, code, msg);
    }

    private void SetSDKDebug(JSONObject jsonObject) throws JSONException {
        boolean debug = jsonObject.getBoolean("debug");
        CommonSDKManager.INSTANCE.getSDK().setDebug(debug);
    }

    /**
     * limitSize is read as a long and passed on together with the name to save under.
     */
    private void PickOrgImage(JSONObject jsonObject) throws JSONException {
        String saveName = jsonObject.getString("saveName");
        long limitSize = jsonObject.getLong("limitSize");
        ModuleManager.INSTANCE.pickImageModule.pickOrgImage(saveName, limitSize);
    }

    /**
     * Only the exact empty string is replaced: "" becomes "xxxx", while " " stays " ". A null
     * argument throws NullPointerException from equals.
     */
    public static String IsEmptyStr(String str) {
        if (str.equals("")) {
            return "xxxx";
        } else {
            return str;
        }
    }

    /**
     * The whole parameter string is copied to the clipboard unchanged; it is not parsed as JSON.
     */
    @SuppressLint("NewApi")
    public void CopyToClipboard(String text) {
        ClipboardManager clipboardManager = (ClipboardManager) unity3DActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(text);
    }

    /**
     * Every top-level key other than "event" is copied as a string value. With Android's org.json,
     * getString turns numbers into text, so {"event":"lv_up","lv":5} records event "lv_up" with
     * {"lv":"5"}.
     */
    private void recordEvent(String paramJson) {
        Map<String, String> parameters = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(paramJson);
            // getString throws when "event" is absent, which skips the rest, so nothing is recorded. The key is
            // removed first, so it never appears among the copied parameters.
            String event = jsonObject.getString("event");
            jsonObject.remove("event");
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jsonObject.getString(key);
                parameters.put(key, value);
            }
            // The values are copied into a HashMap<String, Object> because the event call takes
            // Object values.
            AFsdk.AflongtuEvent(unity3DActivity, event, new HashMap<String, Object>(parameters));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The raw parameter string is handed to the pick-image module without parsing.
     */
    private void pickImage(String info) {
        ModuleManager.INSTANCE.pickImageModule.pickImage(info);
    }

    /**
     * If the union SDK runs the exit flow, its dialog is shown and the result comes back through
     * the exit callback, where state 14 ends the process. Otherwise Unity is sent UseGameQuit so
     * that it runs its own quit.
     */
    public void IsUseThirdPlatformQuit() {
        //表示使用第三方的退出游戏
        if (LTUnionSDK.getInstance().LTUnionSDKIsLTExitGame()) {
            LTUnionSDK.getInstance().LTUnionSDKShowExitgame();
        } else {
            UnityPlayer.UnitySendMessage("Platform", "UseGameQuit", "");
        }

    }

    /**
     * Each onX method here forwards to its onXCallback counterpart, which wraps the payload
     * through unity3dCallback under a function name.
     */
    public void onLogin(String info) {

        onLoginCallback(info);
    }

    public void onLogout(String info) {
        onLogoutCallback(info);
    }

    public void onExit(String info) {
        onExitCallback(info);
    }

    public void onChangeAccount(String info) {

        onChangeAccountCallback(info);
    }

    public void onPay(JSONObject jsonObject) {
        onPayCallback(jsonObject);
    }

    public void onPaymentGoodInfoList(String info) {
        onPaymentGoodInfoListCallback(info);
    }

    public void onLoginCallback(String jsonStr) {
        unity3dCallback("onLogin", jsonStr);
    }

    public void onLogoutCallback(String jsonStr) {
        unity3dCallback("onLogout", jsonStr);
    }

    /**
     * Exit reuses the logout path, so Unity sees func "onLogout" for an exit as well.
     */
    public void onExitCallback(String jsonStr) {
        onLogoutCallback(jsonStr);
    }

    public void onChangeAccountCallback(String jsonStr) {
        unity3dCallback("onChangeAccount", jsonStr);
    }

    /**
     * Unity always receives "1" as the json value; the contents of the passed object are not read.
     */
    public void onPayCallback(JSONObject jsonObject) {
        unity3dCallback("onPay", "1");
    }

    public void onPaymentGoodInfoListCallback(String info) {
        try {
            JSONObject jsonObject = new JSONObject(info);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends {"func":...,"json":...} to Platform.OnCallResult with json stored as a string. For
     * example, func "onLogin" with {"a":1} arrives as {"func":"onLogin","json":"{\"a\":1}"}, so
     * Unity has to parse the inner text again. A null jsonStr leaves the "json" key out, because
     * put with null removes it.
     */
    public static void unity3dCallback(String func, String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("func", func);
            jsonObject.put("json", jsonStr);
            Log.d(TAG, "Send message to Unity3D, " + jsonObject.toString());
            UnityPlayer.UnitySendMessage("Platform", "OnCallResult", jsonObject.toString());
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Opens the URL in the browser picked by GetUpdateBrowser, or with a plain ACTION_VIEW intent
     * when none is found, and then finishes the activity. If no activity can handle the intent,
     * startActivity throws ActivityNotFoundException before finish is reached.
     */
    public void showUpdate(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = GetUpdateBrowser(uri);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, uri);
        }
        unity3DActivity.startActivity(intent);
        unity3DActivity.finish();
    }

    /**
     * Queries browsable VIEW handlers with MATCH_DEFAULT_ONLY. It then keeps only those with the
     * same priority and isDefault flag as the first entry, which always keeps itself, and pins the
     * intent to the first one left. It returns null when there is no PackageManager or no handler
     * at all.
     */
    private Intent GetUpdateBrowser(Uri uri) {
        PackageManager pm = unity3DActivity.getPackageManager();
        if (pm == null)
            return null;
        Intent baseIntent = new Intent(Intent.ACTION_VIEW);
        baseIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        baseIntent.setData(uri);
        List<ResolveInfo> list = pm.queryIntentActivities(baseIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list != null && list.size() > 0) {
            ResolveInfo resolveInfo = list.get(0);
            // 只保留与首个结果优先级和默认标记相同的浏览器
            Iterator<ResolveInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                ResolveInfo currentInfo = iterator.next();
                if (resolveInfo.priority != currentInfo.priority || resolveInfo.isDefault != currentInfo.isDefault) {
                    iterator.remove();
                }
            }
            if (list.size() > 0) {
                ResolveInfo info = list.get(0);
                // Setting the class name targets that browser directly, so the system does not
                // show a chooser.
                baseIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                return baseIntent;
            }
        }
        return null;
    }

    //分享接口，目前只有类型3会发起分享
    public void SaveShareImage(int type, String path, String title) {
        // Only type 3, which comes from ShareWeiBo, sends a share; types 1, 2 and 4 from
        // ShareMoments, ShareWeiChat and ShareQQZone are logged only. The title goes into the
        // fifth argument of SharePool and the path into the sixth.
        Log.e(TAG, "type = " + type + "  path = " + path + "   info = " + title);

        if (type == 3) {
            LtsSdkInterface.getInstance().SharePool("220016", "3", "2001", "没想到title", title, path, new ShareListener() {
                @Override
                public void fail(int rtn, String msg) {
                    // The toasts use the static activity, because the listener is an anonymous
                    // class created inside an instance method and reads the activity through the
                    // class.
                    Toast.makeText(SDKService.unity3DActivity, "share failed", Toast.LENGTH_LONG).show();
                    Log.e("LTshare", "DEMO sharePool fail");
                    Log.e("LTshare", "code:" + rtn + "\n msg:" + msg);
                }

                @Override
                public void complete(int rtn, String msg) {
                    Toast.makeText(SDKService.unity3DActivity, "share success", Toast.LENGTH_LONG).show();
                    Log.e("LTshare", "DEMO sharePool success");
                    Log.e("LTshare", "code:" + rtn + "\n msg:" + msg);

                }

                @Override
                public void cancle(int rtn, String msg) {
                    Toast.makeText(SDKService.unity3DActivity, "share cancle", Toast.LENGTH_LONG).show();
                    Log.e("LTshare", "DEMO sharePool cancle");
                    Log.e("LTshare", "code:" + rtn + "\n msg:" + msg);
                }
            });
        }
    }

    /**
     * Expects "appId&secret". When exactly two parts are present it logs the id with the secret
     * masked; it stores neither.
     */
    public void SetWeiXinKey(String paramJson) {


        String[] strings = paramJson.split("&");
        if (strings.length == 2) {
            Log.e("SetWeiXinKey", "WXAppId = " + strings[0] + "   WXSecret = ***");
        }
    }

    //朋友圈
    public void ShareMoments(String str) {
        // Expects "imagePath&title": the first part is the image path and the second is the share
        // title; without the "&" the whole is the path and the title is empty.
        String[] strings = str.split("&");
        if (strings.length > 0) {
            SaveShareImage(1, strings[0], strings.length > 1 ? strings[1] : "");
        }

    }

    //微信好友
    public void ShareWeiChat(String str) {
        // Uses the same "imagePath&title" split as ShareMoments. String.split drops trailing empty
        // parts, so "a.png&" yields one part and an empty title.
        String[] strings = str.split("&");
        if (strings.length > 0) {
            SaveShareImage(2, strings[0], strings.length > 1 ? strings[1] : "");
        }
    }

    //微博
    public void ShareWeiBo(String str) {
        String[] strings = str.split("&");
        if (strings.length > 0) {
            SaveShareImage(3, strings[0],strings.length > 1 ? strings[1] : "");
        }
    }

    //qq空间
    public void ShareQQZone(String str) {
        String[] strings = str.split("&");
        if (strings.length > 0) {
            SaveShareImage(4, strings[0],strings.length > 1 ? strings[1] : "");
        }
    }

    //生成带时间戳的事务标识
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    //保存图片到相册
    public void SaveImageToGallery(Context context, String imagePath) {

        Bitmap bmp = BitmapFactory.decodeFile(imagePath);
        Log.e(TAG, "SaveImageToGallery path = " + imagePath);
        // decodeFile returns null when the file is missing or cannot be decoded. The method then
        // returns without sending any message to Unity.
        if (bmp == null) {
            Log.e(TAG, "bmp is null by path = " + imagePath);
            return;
        }
        String imgName = System.currentTimeMillis() + ".jpg";

        ContentResolver resolver = context.getContentResolver();
        Uri imageUri = UriUtils.createImageUri(unity3DActivity, imgName);
        // When no Uri could be created, the method also returns without writing and without
        // informing Unity.
        if (imageUri == null) {
            Log.e(TAG, "insertUri is null by fileName = " + imgName);
            return;
        }
        OutputStream stream = null;
        try {
            stream = resolver.openOutputStream(imageUri);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.flush();
            UriUtils.refreshSystemAlbum(unity3DActivity, imageUri);
        } catch (IOException ioex) {
            Log.e(TAG, ioex.toString(), ioex);
        } finally {
            // Closing the stream is what triggers Unity's OnSaveImageToGallery. If the output
            // stream was never opened, no message is sent.
            if (stream != null) {
                try {
                    stream.close();
                    UnityPlayer.UnitySendMessage("Platform", "OnSaveImageToGallery", "");
                } catch (IOException e) {
                    Log.e(TAG, e.toString(), e);
                }
            }
        }
    }

    //腾讯 UT上传图片接口
    public static void UTUpdloadPic(String appId, String filePath, String BucketName, String access_url, String up_auth_key) {
        //上传请求
        final UploadManager manager = new UploadManager(unity3DActivity, appId, Const.FileType.Photo, "qcloudphoto");
        PhotoUploadTask task = new PhotoUploadTask(filePath, new com.tencent.upload.task.IUploadTaskListener() {
            @Override
            public void onUploadSucceed(FileInfo result) {
                Log.i("TecentUT", "upload succeed: " + result.url);
                UnityPlayer.UnitySendMessage("Platform", "OnUTPicUploadSuccess", result.fileId);
            }

            @Override
            public void onUploadStateChange(ITask.TaskState state) {

            }

            @Override
            public void onUploadProgress(long totalSize, long sendSize) {
                // The percentage is sendSize*100 divided by totalSize as a float, then truncated:
                // 512 of 2048 gives 51200/2048.0 = 25. A totalSize of 0 makes the division
                // infinite, or NaN when both are 0, which the long cast turns into Long.MAX_VALUE
                // or 0.
                Log.i("TecentUT", "上传进度: " + (long) (sendSize * 100L / (totalSize * 1.0F)) + "%");
            }

            @Override
            public void onUploadFailed(int errorCode, String errorMsg) {
                Log.i("TecentUT", "上传结果:失败! ret:" + errorCode + " msg:" + errorMsg);
                UnityPlayer.UnitySendMessage("Platform", "OnUTPicUploadFailed", errorMsg);
            }
        });
        Log.i("TecentUT", "after new task: " + filePath);
        task.setBucket(BucketName);
        task.setFileId(access_url);
        task.setAuth(up_auth_key);
        manager.upload(task);
    }

    //腾讯 UT删除图片接口
    public static void UTDlePic(String appId, String filePath, String access_url, String up_auth_key) {
        final UploadManager manager = new UploadManager(unity3DActivity, appId, Const.FileType.Photo, "qcloudphoto");
        FileDeleteTask task = new FileDeleteTask(access_url, Const.FileType.Photo, filePath, new FileDeleteTask.IListener() {
            @Override
            public void onSuccess(Void result) {
                Log.e("TecentUT", "删除结果:成功!");
                UnityPlayer.UnitySendMessage("Platform", "OnUTPicDelSuccess", "");
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Log.e("TecentUT", "删除结果:失败! ret:" + errorCode + " msg:" + errorMsg);
                UnityPlayer.UnitySendMessage("Platform", "OnUTPicDelFailed", errorMsg);
            }
        });
        task.setAuth(up_auth_key);
        manager.sendCommand(task);
    }

    //网络状态监测
    public void IsWifiEnable() {
        // Sends "1" when the Wi-Fi manager exists and Wi-Fi is enabled, and "0" otherwise,
        // including before init has run.
        UnityPlayer.UnitySendMessage("Platform", "OnWifiEnable", "" + ((mWifiManager != null && mWifiManager.isWifiEnabled()) ? 1 : 0));
    }

    /**
     * Opens the system Wi-Fi settings screen; nothing is reported back to Unity.
     */
    public void OpenWifiSetting() {
        Intent wifiSettingIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        if (null != unity3DActivity) {
            unity3DActivity.startActivity(wifiSettingIntent);
        }
    }

    //初始化腾讯云对象存储客户端
    void InitCos(Context context) {
        mCosConfig = new COSConfig();
        mCosConfig.setEndPoint(COSEndPoint.COS_SH);
        mCos = new COSClient(context, "YOUR_COS_APP_ID", mCosConfig, "qcloud_wulin");
    }

    /**
     * Requires the keys bucket, cosPath, srcPath and sign. If parsing fails, each field not yet
     * read stays "" and the request is still submitted with those values.
     */
    public void CosUpload(String paramJson) {
        String bucket = "";
        String cosPath = "";
        String srcPath = "";
        String sign = "";
        try {
            JSONObject jsonObject = new JSONObject(paramJson);
            bucket = jsonObject.getString("bucket");
            cosPath = jsonObject.getString("cosPath");
            srcPath = jsonObject.getString("srcPath");
            sign = jsonObject.getString("sign");
            Log.e("--------", "bucket" + bucket);
            Log.e("--------", "cosPath" + cosPath);
            Log.e("--------", "srcPath" + srcPath);
            Log.e("--------", "sign***");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PutObjectRequest request = new PutObjectRequest();
        request.setBucket(bucket);
        request.setCosPath(cosPath);
        request.setSrcPath(srcPath);
        request.setSign(sign);
        request.setListener(new com.tencent.cos.task.listener.IUploadTaskListener() {
            @Override
            public void onSuccess(COSRequest cosRequest, COSResult cosResult) {
                // The result is cast to PutObjectResult. A null result sends nothing, and null URL
                // fields are sent to Unity as "".
                PutObjectResult result = (PutObjectResult) cosResult;
                Log.e("ONxxx", "上传succes： ret =" + cosResult.code + "; msg =" + cosResult.msg + ", result" + result);
                if (result != null) {
                    Log.e("TEST", "上传结果： ret =" + cosResult.code + "; msg =" + cosResult.msg);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", result.code);
                        jsonObject.put("msg", result.msg);
                        jsonObject.put("access_url", result.access_url == null ? "" : result.access_url);
                        jsonObject.put("resource_path", result.resource_path == null ? "" : result.resource_path);
                        jsonObject.put("url", result.url == null ? "" : result.url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    UnityPlayer.UnitySendMessage("Platform", "OnCosUploadSuccess", jsonObject.toString());
                }
            }

            @Override
            public void onFailed(COSRequest cosRequest, COSResult cosResult) {
                Log.e("ONxxx", "上传出错： ret =" + cosResult.code + "; msg =" + cosResult.msg);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", cosResult.code);
                    jsonObject.put("msg", cosResult.msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage("Platform", "OnCosUploadFailed", jsonObject.toString());
            }

            @Override
            public void onCancel(COSRequest cosRequest, COSResult cosResult) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", cosResult.code);
                    jsonObject.put("msg", cosResult.msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage("Platform", "OnCosUploadCancel", jsonObject.toString());
            }

            @Override
            public void onProgress(COSRequest cosRequest, long currentSize, long totalSize) {
                // Progress is currentSize/totalSize scaled to a whole percent, for example 300 of
                // 1200 gives 25. A totalSize of 0 gives 0 instead of dividing by zero.
                int progress = (int) ((totalSize > 0L ? (float) currentSize / totalSize : 0.0F) * 100.0F);
                Log.w("TEST", "进度：  " + progress + "%");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("progress", progress);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        mCos.putObject(request);
    }

    /**
     * The URL is read from the key spelled exactly "downloadURl", and savePath is where the file
     * is written. The request is sent with a null sign.
     */
    public void CosDownload(String paramJson) {
        String downloadUrl = "";
        String savePath = "";
        try {
            JSONObject jsonObject = new JSONObject(paramJson);
            downloadUrl = jsonObject.getString("downloadURl");
            savePath = jsonObject.getString("savePath");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GetObjectRequest request = new GetObjectRequest(downloadUrl, savePath);
        request.setSign(null);
        request.setListener(new IDownloadTaskListener() {
            @Override
            public void onProgress(COSRequest cosRequest, long currentSize, long totalSize) {
                // The percentage is truncated to an int before sending, so 999 of 1000 reports 99,
                // and a totalSize of 0 reports 0.
                float progress = (totalSize > 0L ? (float) currentSize / totalSize : 0.0F) * 100.0F;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("progress", (int) progress);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage("Platform", "OnCosDownloadProgress", jsonObject.toString());
            }

            @Override
            public void onSuccess(COSRequest cosRequest, COSResult cosResult) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", cosResult.code);
                    jsonObject.put("msg", cosResult.msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage("Platform", "OnCosDownloadSuccess", jsonObject.toString());
            }

            @Override
            public void onFailed(COSRequest cosRequest, COSResult cosResult) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", cosResult.code);
                    jsonObject.put("msg", cosResult.msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage("Platform", "OnCosDownloadFailed", jsonObject.toString());
            }

            @Override
            public void onCancel(COSRequest cosRequest, COSResult cosResult) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", cosResult.code);
                    jsonObject.put("msg", cosResult.msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage("Platform", "OnCosDownloadCancel", jsonObject.toString());
            }
        });
        mCos.getObject(request);
    }

    /**
     * Reads the signature from "onceSign", whereas upload and create-dir use "sign". Unity gets
     * the code and msg on both success and failure.
     */
    public void CosDeleteFile(String paramJson) {
        String bucket = "";
        String cosPath = "";
        String onceSign = "";
        try {
            JSONObject jsonObject = new JSONObject(paramJson);
            bucket = jsonObject.getString("bucket");
            cosPath = jsonObject.getString("cosPath");
            onceSign = jsonObject.getString("onceSign");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DeleteObjectRequest request = new DeleteObjectRequest();
        request.setBucket(bucket);
        request.setCosPath(cosPath);
        request.setSign(onceSign);
        request.setListener(new ICmdTaskListener() {
            @Override
            public void onSuccess(COSRequest cosRequest, COSResult cosResult) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", cosResult.code);
                    jsonObject.put("msg", cosResult.msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage("Platform", "OnCosDeleteFileSuccess", jsonObject.toString());
            }

            @Override
            public void onFailed(COSRequest cosRequest, COSResult cosResult) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", cosResult.code);
                    jsonObject.put("msg", cosResult.msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage("Platform", "OnCosDeleteFileFailed", jsonObject.toString());
            }
        });
        mCos.deleteObject(request);
    }

    /**
     * bizAttr is required together with bucket, cosPath and sign. On success Unity also receives
     * the directory's ctime.
     */
    public void CosCreateDir(String paramJson) {
        String bucket = "";
        String cosPath = "";
        String bizAttr = "";
        String sign = "";
        try {
            JSONObject jsonObject = new JSONObject(paramJson);
            bucket = jsonObject.getString("bucket");
            cosPath = jsonObject.getString("cosPath");
            bizAttr = jsonObject.getString("bizAttr");
            sign = jsonObject.getString("sign");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CreateDirRequest request = new CreateDirRequest();
        request.setBucket(bucket);
        request.setCosPath(cosPath);
        request.setBizAttr(bizAttr);
        request.setSign(sign);
        request.setListener(new ICmdTaskListener() {
            @Override
            public void onSuccess(COSRequest cosRequest, COSResult cosResult) {
                CreateDirResult result = (CreateDirResult) cosResult;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", result.code);
                    jsonObject.put("msg", result.msg);
                    jsonObject.put("ctime", result.ctime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage("Platform", "OnCosCreateDirSuccess", jsonObject.toString());
            }

            @Override
            public void onFailed(COSRequest cosRequest, COSResult cosResult) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", cosResult.code);
                    jsonObject.put("msg", cosResult.msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage("Platform", "OnCosCreateDirFailed", jsonObject.toString());
            }
        });
        mCos.createDir(request);
    }

    /**
     * Uses RemoveEmptyDirRequest with the "onceSign" key like CosDeleteFile. The cast result is
     * not read; only the code and msg are sent.
     */
    public void CosDeleteDir(String paramJson) {
        String bucket = "";
        String cosPath = "";
        String onceSign = "";
        try {
            JSONObject jsonObject = new JSONObject(paramJson);
            bucket = jsonObject.getString("bucket");
            cosPath = jsonObject.getString("cosPath");
            onceSign = jsonObject.getString("onceSign");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RemoveEmptyDirRequest request = new RemoveEmptyDirRequest();
        request.setBucket(bucket);
        request.setCosPath(cosPath);
        request.setSign(onceSign);
        request.setListener(new ICmdTaskListener() {
            @Override
            public void onSuccess(COSRequest cosRequest, COSResult cosResult) {
                RemoveEmptyDirResult result = (RemoveEmptyDirResult) cosResult;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", cosResult.code);
                    jsonObject.put("msg", cosResult.msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage("Platform", "OnCosDeleteDirSuccess", jsonObject.toString());
            }

            @Override
            public void onFailed(COSRequest cosRequest, COSResult cosResult) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", cosResult.code);
                    jsonObject.put("msg", cosResult.msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage("Platform", "OnCosDeleteDirFailed", jsonObject.toString());
            }
        });
        mCos.removeEmptyDir(request);
    }

    /**
     * The raw parameter string is passed as the URL to WebViewActivity, together with the stored
     * activity.
     */
    public void openUrl(String info) {
        Log.i("openUrl", "openUrl: " + info);
        WebViewActivity.openWebViewActivity(unity3DActivity, 0, info);
    }

    /**
     * Starts a QR-code share whose arguments are all fixed in sharepoolQRCode; nothing from Unity
     * is passed on.
     */
    public void seeQRCode() {
        sharepoolQRCode();
    }

    /**
     * Starts NotificationService with an explicit intent; init calls this before the SDKs are
     * initialised.
     */
    private void initPushNotification() {
        unity3DActivity.startService(new Intent(unity3DActivity, NotificationService.class));
    }

    /**
     * The parameter is not read; every call sends the same fixed share through sharepool.
     */
    public void ShareWeb(String paramJson) {
        sharepool();
    }

    /**
     * When the sprite is already showing, the question is sent into it without reopening.
     * Otherwise it opens at the activity's xCordinate and yCordinate. The view is shown on
     * UnityPlayer.currentActivity, while the coordinates come from the activity stored by init.
     */
    public void ShowSprite(String question) {
        if (unity3DActivity == null) return;
        Log.i("Fairy","Question is : "+ question);
        if (FairySdk.getInstance().isShowing()) {
            Log.i("Fairy","Fairy is showing.");
            FairySdk.getInstance().sendQuestionWithoutQuestionShow(question);
            return;
        }
        try {
            UnityPlayerActivity upActivity = (UnityPlayerActivity) unity3DActivity;
            FairySdk.getInstance().show(UnityPlayer.currentActivity, upActivity.xCordinate, upActivity.yCordinate, question);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the sprite only when init has run and the sprite is showing; otherwise it does
     * nothing.
     */
    public void CloseSprite() {
        if (unity3DActivity == null) return;
        if (!FairySdk.getInstance().isShowing()) return;
        FairySdk.getInstance().dismiss();
    }

    /**
     * Unlike CloseSprite this calls hide rather than dismiss, and it does not check the stored
     * activity. Exceptions from hide are printed.
     */
    public void HideSprite(){
        if (FairySdk.getInstance().isShowing()) {
            try {
                Log.i("Fairy","call hide!");
                FairySdk.getInstance().hide();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void SetAvatarUrl(String avaStr) {
        Log.i("Fairy","ava str: "+ avaStr);
        String type = "";
        String addr = "";
        try { JSONObject ava = new JSONObject(avaStr); type = ava.getString("Type"); addr = ava.getString("Address"); } catch(JSONException e) { e.printStackTrace(); }
        if (type.equals("Personal")) {
            // 个人头像地址保持不变
        } else if (type.equals("Default")) {
            addr = "file:///android_asset/images/"+ addr +".png";
        } else addr = "";
        try {
            Log.i("Fairy","avaAddr : "+ addr);
            FairySdk.getInstance().setAvatarUrl(addr);
        } catch(Exception e) { e.printStackTrace(); }
    }

    /**
     * Sends a share with fixed arguments and no image path; the listener results are only logged.
     */
    private void sharepool() {
        LtsSdkInterface.getInstance().SharePool("520006", "25", "2001", "没想到title", "没想到dec", null, new ShareListener() {
            @Override
            public void fail(int rtn, String msg) {
                Log.e(TAG, "DEMO sharePool fail");
                Log.e(TAG, "code:" + rtn + "\n msg:" + msg);
            }

            @Override
            public void complete(int rtn, String msg) {
                Log.e(TAG, "DEMO sharePool success");
                Log.e(TAG, "code:" + rtn + "\n msg:" + msg);

            }

            @Override
            public void cancle(int rtn, String msg) {
                Log.e(TAG, "DEMO sharePool cancle");
                Log.e(TAG, "code:" + rtn + "\n msg:" + msg);
            }
        });
    }

    /**
     * Sends a QR-code share with a fixed image path and fixed layout numbers; the results are only
     * logged.
     */
    private void sharepoolQRCode() {
        LtsSdkInterface.getInstance().SharePool_QRCode("520006", "25", "2001", "/storage/emulated/0/background_img.jpg", 100, 50, 50, 0, 0, 0, false, new ShareListener() {
            @Override
            public void fail(int rtn, String msg) {
                Log.e(TAG, "DEMO sharePool fail");
                Log.e(TAG, "code:" + rtn + "\n msg:" + msg);
            }

            @Override
            public void complete(int rtn, String msg) {
                Log.e(TAG, "DEMO sharePool success");
                Log.e(TAG, "code:" + rtn + "\n msg:" + msg);

            }

            @Override
            public void cancle(int rtn, String msg) {
                Log.e(TAG, "DEMO sharePool cancle");
                Log.e(TAG, "code:" + rtn + "\n msg:" + msg);
            }
        });
    }

    /**
     * The parameter is not read. This always opens the union SDK's exit dialog, whereas
     * IsUseThirdPlatformQuit first asks whether the SDK runs the exit flow.
     */
    public void showQuit(String paramJson) {
        LTUnionSDK.getInstance().LTUnionSDKShowExitgame();
    }

    public String callLaoHuApi(String func, String paramJson) {
        return "";
    }

    /**
     * Declares the same four callbacks as the upload library's IUploadTaskListener. Inside this
     * class the simple name refers to this nested type, so UTUpdloadPic and CosUpload write the
     * library listeners by their fully qualified names.
     */
    public interface IUploadTaskListener {

        void onUploadStateChange(ITask.TaskState state);

        void onUploadProgress(long totalSize, long sendSize);

        void onUploadSucceed(FileInfo result);

        void onUploadFailed(int errorCode, String errorMsg);
    }
}
