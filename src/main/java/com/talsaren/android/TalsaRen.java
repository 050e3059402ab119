/*
 * Static entry point of a game SDK: init stores game, channel and language settings in public
 * static fields, opens the local database and then calls goInit, which starts the advertising ID
 * lookup and the ad-tracking request. Later calls read that shared state: login, notices and the
 * float view post messages to TalsaRenHandler or start other screens, while purchases build
 * request Bundles from LOGIN_AUTH_*, GAME_ID, UNION_ID and GAMECODE. LemonPurchase picks Google
 * Play, web or the Samsung IapHelper from TalsaRenAdstrack.purchase_type. asyncRequest and its two
 * siblings run each HTTP call on a new thread and report through the listener interfaces declared
 * here, with asyncRequest sending either plain parameters or a signed ticket. The lemonSDKon*
 * methods follow the host Activity lifecycle, and init has to run before the other calls because
 * they read the fields it fills.
 */
package com.talsaren.android;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.renvonix.TalsaRenMyfloatView;
import com.iap.googleinapp.TalsaRenGoogleInAppPurchaseV3;
import com.iap.googleinapp.TalsaRenGooglePlayV3Activity;
import com.iap.googleinapp.purchasefile.LemonGamePurchaseLogManager;
import com.iap.googleinapp.purchasefile.LemonGamePurchaseLogSaveToFile;
import com.iap.googleinapp.util.IabHelper;
import com.iap.googleinapp.util.Purchase;
import com.talsaren.android.ad.TalsaRenADSetting;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenHandlerManage;
import com.talsaren.android.utils.TalsaRenLanguageUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.UniversalID;
import com.talsaren.android.webview.personcenter.TalsaRenWebviewPersonCenter;
import com.talsaren.android.webview.purchase.TalsaRenWebviewPurchase;
import com.talsaren.android.webview.video.TalsaRenVideoViewActivity;
import com.quavoto.notice.TalsaRenLemonNotice;
import com.lemonrsa.TalsaRenRsa;
import com.lemonrsa.TalsaRenTicket;
import com.eltelio.afsdk.AFsdk;
import com.samsung.android.sdk.iap.lib.helper.HelperDefine;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;
import com.sdk.facebook.AppEventsLogger;
import com.galdeno.TalsaRenDBHelper;
import com.talralio.constant.TalsaRenURLMessage;
import com.talralio.constant.TalsaRenHandlerMessageNum;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 游戏SDK
 *
 * 包含初始化、验证登录、及游戏登录之后可提供个人中心、充值中心、浮窗组件内容与其他杂项提供支持。
 *
 */
public class TalsaRen extends Activity{

	private static final String TAG = "ElteLio";
	public static Context LM_ctx,ctx;
    public static String ClientVersion = "";
    /**
     * TalsaRenHandler receives the floatViewShow and MainHandler messages posted by
     * createFlowView, lemonSDKonRestart and lemonLoginCenter; those methods call sendMessage on it
     * directly, so it has to be assigned before they run, and lemonSDKonDestory only clears its
     * queue, keeping the object.
     */
    public static Handler TalsaRenHandler;
    /**
     * TalsaRenHandlerStart and TalsaRenHandlerResume are created lazily by lemonSDKonstart and
     * lemonSDKonResume, once each; later calls see a non-null field and keep the first handler.
     */
    public static Handler TalsaRenHandlerStart;
    public static Handler TalsaRenHandlerResume;
    /**
     * Opened by init, then closed and set to null by lemonSDKonDestory, so database use after
     * destroy needs init to run again.
     */
    public static TalsaRenDBHelper db;
    public static ProgressDialog mSpinner,mSpinner_googleplay;
    public static LemonGamePurchaseLogManager instaceManage;
    public static LemonGamePurchaseLogSaveToFile Log_instace;
    public static Handler chartboost_start_handler;
    public static Handler lemonTwitterHandler;
    public static Handler twitterHandler;
    /**
     * This mHelper is separate from TalsaRenGoogleInAppPurchaseV3.mHelper, which is the one
     * lemonSDKonDestory disposes.
     */
    public static IabHelper mHelper;
    public static int time = 0;

    /**
     * Same value as the failure code 1 that the Samsung payment and verification code pass to
     * IPurchaseListener, where it is written as a literal.
     */
    public static int IAP_FAILED = 1;

    public static int HTTPORSDK = 0;
    /**
     * Empty until the callback from TalsaRenUtil.getLocalGoogleAdID in goInit sets it;
     * LemonGamesamsumg sends it as udid2, so a purchase made before that callback fires sends the
     * empty string.
     */
    public static String LMGooggleID = "";
    public static String GAME_ID="";
    /**
     * Set by init from UniversalID.getUniversalID and sent by webPersonCenter as safe_code.
     */
    public static String UUID;
    public static String FASTLOGIN_ID = "";
    /**
     * Holds the result listener for the Google Play and web purchase paths, which start other
     * screens instead of taking a callback; each call to googlePlayV3 or webPurchase replaces it,
     * so only the latest purchase's listener is kept. The Samsung path passes its listener along
     * directly and leaves this field alone.
     */
    public static IPurchaseListener PURCHASE_LISTENER = null;

    /**
     * Fetched again with IapHelper.getInstance on every Samsung purchase and switched to the
     * production mode held in IAP_MODE before startPayment.
     */
    static IapHelper mIapHelper = null;
    //samsung
    private static HelperDefine.OperationMode IAP_MODE = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;
	// 编辑center的监听接口
	public static IWebPersonCenterListener web_Person_CenterListener = null;
	// 登陆center的监听接口
	public static ILemonLoginCenterListener iLemonLoginCenterListener = null;

	// 权限监听接口
	public static IPermissions permissions = null;

	// 浮窗c的监听接口
	public static ILemonFloatViewListener iLemonFloatViewListener = null;

	// 浮窗c的view
	public static TalsaRenMyfloatView floatView;
	/**
	 * Passed by goInit as the action argument of TalsaRenAdstrack.initGet_adsTrack.
	 */
	private static String ActionNameOpen = "1"; // 程序开启扣量
	public static String ActionNameAutoRegist = "2"; // 系统内部用于注册设备统计（游客）
	public static String ActionNameRegist = "3"; // 设备注册统计
	public static String UNION_ID = ""; // 渠道id
	public static String UNION_SUB_ID = ""; // 子渠道
	/**
	 * Default game code; init overwrites it with its gameCode argument, as it does for GAME_ID,
	 * UNION_ID and UNION_SUB_ID.
	 */
	public static String GAMECODE = "HaHaPlay_Chian_I"; // 标示哪个游戏
	public static Handler ad_handler = null;
	public static Handler facebook_ad_handler = null;

	// 登陆成功的信息
	public static String LOGIN_AUTH_USERID = "";
	/**
	 * isLogin treats a null or empty token as logged out; the Samsung verification sends the token
	 * as sign and webPurchase puts it in the purchase URL together with LOGIN_AUTH_USERID, so a
	 * purchase before login sends empty values.
	 */
	public static String LOGIN_AUTH_TOKEN = "";
	public static String LOGIN_AUTH_DATA = "";
	/**
	 * createFlowView records the ID list and server ID here so lemonSDKonRestart can post the same
	 * floatViewShow message again after lemonSDKonStop took the view down.
	 */
	public static ArrayList<Integer> floatidArrayList;
	public static String floatViewServerID;

	// 不同语言
	public static String NOTICE_LANAGE_1 = "Close the purchase page?";
	public static String NOTICE_LANAGE_2 = "Okay";
	public static String NOTICE_LANAGE_3 = "Cancel";
	public static String NOTICE_LANAGE_4 = "Close the page?";
	public static String NOTICE_LANAGE_5 = "Notice";
	public static String NOTICE_LANAGE_6 = "Get product data failed, try again later!";
	public static String NOTICE_LANAGE_7 = "Sharing success!";
	public static String NOTICE_LANAGE_8 = "Exit";
	public static String NOTICE_LANAGE_9 = "Whether to exit?";
	public static String NOTICE_LANAGE_10 = "YES";
	public static String NOTICE_LANAGE_11 = "NO";
	public static String NOTICE_LANAGE_12 = "Sharing failed!";
	public static String NOTICE_LANAGE_13 = "other account login";
	public static String NOTICE_LANAGE_14 = "Whether to delete?";

	// 语言
	public static String GAME_LANG = "";
	// 大区
	public static String USER_LANG = "";

    /**********************************通用***********************************************************/

	/**
	 * <标题>：初始化SDK，启动上报
	 * <p>
	 * <描述>：初始化android SDK，做一些初始化相关操作
	 * <p>
	 * <参数>：
	 *
	 *
	 * @param context
	 *            当前活动Activity的上下文;<br>
	 * @param GAME_LANG
	 *            语言;<br>
	 * @param gameID
	 *            游戏ID;<br>
	 * @param version
	 *            客户端版本;<br>
	 * @param unionID
	 *            渠道ID;<br>
	 * @param subUnionID
	 *            子渠道;<br>
	 * @param gameCode
	 *            游戏编号;<br>
	 * @param USER_LANG
	 *            大区;<br>
	 * @param initCallbackListener
	 *            初始化接口实例。<br>
	 */
	public static void init(Context context,String GAME_LANG, String gameID,String version,String unionID, String subUnionID,
							String gameCode, String USER_LANG,
			final IInitCallbackListener initCallbackListener) {
		// Keeps a daily counter in TimeSherUtils storage: timer holds the last recorded time in
		// milliseconds and timertask a count. On the first run both keys are empty, so timer
		// becomes the current time and timertask becomes 1.
		if (TextUtils.isEmpty(TimeSherUtils.getString(context, "timer"))) {

			TimeSherUtils.putString(context, "timer", System.currentTimeMillis() + "");

		}
		if (TextUtils.isEmpty(TimeSherUtils.getString(context, "timertask"))) {

			TimeSherUtils.putString(context, "timertask", "1");

		}
		// The stored timer is classified by TimeSherUtils.descriptiveData: for the label 昨天 the
		// count goes up by one, for 错误 or 明天 it restarts at 1, and in each of these cases timer is
		// reset to now. Any other label leaves both keys as they are, so repeated launches within
		// one day do not change the count.
		if (!TextUtils.isEmpty(TimeSherUtils.getString(context, "timer")) && !TextUtils.isEmpty(TimeSherUtils.getString(context, "timertask"))) {
			if (TimeSherUtils.descriptiveData(Long.parseLong(TimeSherUtils.getString(context,"timer"))).equals("昨天")) {
				// Example: timertask 3 with timer labelled 昨天 gives count 4, stored as the string
				// 4 with a fresh timer. A non-numeric timer or timertask makes parseLong or
				// parseInt throw out of init before any SDK field below is set.
				int count = Integer.parseInt(TimeSherUtils.getString(context,"timertask"));
				count++;
				TimeSherUtils.uitlsremove(context,"timer");
				TimeSherUtils.uitlsremove(context,"timertask");
				TimeSherUtils.putString(context, "timer", System.currentTimeMillis() + "");

				TimeSherUtils.putString(context, "timertask", count + "");
			} else if (TimeSherUtils.descriptiveData(Long.parseLong(TimeSherUtils.getString(context,"timer"))).equals("错误")) {
				Log.i(TAG, "IsYesterday:" + "55555");
				TimeSherUtils.uitlsremove(context,"timer");
				TimeSherUtils.uitlsremove(context,"timertask");
				TimeSherUtils.putString(context, "timer", System.currentTimeMillis() + "");

				TimeSherUtils.putString(context, "timertask", "1");
			}else if(TimeSherUtils.descriptiveData(Long.parseLong(TimeSherUtils.getString(context,"timer"))).equals("明天")){
				TimeSherUtils.uitlsremove(context,"timer");
				TimeSherUtils.uitlsremove(context,"timertask");
				TimeSherUtils.putString(context, "timer", System.currentTimeMillis() + "");

				TimeSherUtils.putString(context, "timertask", "1");
			}
		}
		TalsaRenAdstrack.adjust_resume = 0;

		Log.i(TAG, "Init SDK:Android2.1.0");
		TalsaRen.GAME_LANG = GAME_LANG;
		TalsaRen.USER_LANG = USER_LANG;
		ClientVersion = version;
		// 设置GAME_ID
		GAME_ID = gameID;

		// 设置GAMECODE
		GAMECODE = gameCode;

		// 设置UNION_ID
		UNION_ID = unionID;
		// 设置UNION_SUB_ID

		UNION_SUB_ID = subUnionID;
		// 设置UUID
		UUID = UniversalID.getUniversalID(context);

		// LM_ctx keeps the context given to init; TalsaRenADSetting.adInit and
		// TalsaRenLanguageUtil.init run next, ahead of the fourteen language lookups below.
		LM_ctx=context;
		TalsaRenADSetting.adInit(context);
		TalsaRenLanguageUtil.init();

		//加载各国语言数据方案

		Log.i(TAG, "appsflyer初始化");
		// Replaces each English default NOTICE_LANAGE_n with the text TalsaRenLanguageUtil returns
		// for USER_LANG and index n, from 1 to 14; the defaults are in effect only until init
		// reaches this point.
		NOTICE_LANAGE_1 = TalsaRenLanguageUtil.getString(context, USER_LANG, 1);
		NOTICE_LANAGE_2 = TalsaRenLanguageUtil.getString(context, USER_LANG, 2);
		NOTICE_LANAGE_3 = TalsaRenLanguageUtil.getString(context, USER_LANG, 3);
		NOTICE_LANAGE_4 = TalsaRenLanguageUtil.getString(context, USER_LANG, 4);
		NOTICE_LANAGE_5 = TalsaRenLanguageUtil.getString(context, USER_LANG, 5);
		NOTICE_LANAGE_6 = TalsaRenLanguageUtil.getString(context, USER_LANG, 6);
		NOTICE_LANAGE_7 = TalsaRenLanguageUtil.getString(context, USER_LANG, 7);
		NOTICE_LANAGE_8 = TalsaRenLanguageUtil.getString(context, USER_LANG, 8);
		NOTICE_LANAGE_9 = TalsaRenLanguageUtil.getString(context, USER_LANG, 9);
		NOTICE_LANAGE_10 = TalsaRenLanguageUtil.getString(context, USER_LANG, 10);
		NOTICE_LANAGE_11 = TalsaRenLanguageUtil.getString(context, USER_LANG, 11);
		NOTICE_LANAGE_12 = TalsaRenLanguageUtil.getString(context, USER_LANG, 12);
		NOTICE_LANAGE_13 = TalsaRenLanguageUtil.getString(context, USER_LANG, 13);
		NOTICE_LANAGE_14 = TalsaRenLanguageUtil.getString(context, USER_LANG, 14);


		// 按游戏语言加载接口地址
		TalsaRenURLMessage.getUrlMessage(GAME_LANG, false);

		// 初始化数据库
		db = TalsaRenDBHelper.getInsatnce(context);


		//测试这几张表是否存在（不存在时创建）
		boolean b1,b2,b3,b4;
		// The results of tableIsExist and of tableIsExistNotCreateTable below are only logged;
		// nothing branches on b1 to b4 or _b1 to _b4, so a missing table never stops init.
		b1 = db.tableIsExist ( "TABLE_NAME_ACCOUNT" );
		b2 = db.tableIsExist ( "TABLE_NAME_LEMON_ACCOUNT" );
		b3 = db.tableIsExist ( "TABLE_NAME_LEMON_ACCOUNTTWICE" );
		b4 = db.tableIsExist ( "TABLE_NAME_TALRALIO" );

		//测试这几张表是否存在（不创建）
		boolean _b1,_b2,_b3,_b4;
		TalsaRenLogUtil.i(TAG,b1);
		TalsaRenLogUtil.i(TAG,b2);
		TalsaRenLogUtil.i(TAG,b3);
		TalsaRenLogUtil.i(TAG,b4);
		_b1 = db.tableIsExistNotCreateTable ( "TABLE_NAME_ACCOUNT" );
		_b2 = db.tableIsExistNotCreateTable ( "TABLE_NAME_LEMON_ACCOUNT" );
		_b3 = db.tableIsExistNotCreateTable ( "TABLE_NAME_LEMON_ACCOUNTTWICE" );
		_b4 = db.tableIsExistNotCreateTable ( "TABLE_NAME_TALRALIO" );

		TalsaRenLogUtil.i(TAG,"_:"+_b1);
		TalsaRenLogUtil.i(TAG,"_:"+_b2);
		TalsaRenLogUtil.i(TAG,"_:"+_b3);
		TalsaRenLogUtil.i(TAG,"_:"+_b4);

		// The purchase log singletons and the handler setup in TalsaRenHandlerManage are created
		// from the same context before goInit starts the asynchronous work.
		Log_instace = LemonGamePurchaseLogSaveToFile.getInsatnce ( context );
		instaceManage = LemonGamePurchaseLogManager.getInsatnce ( context );
		TalsaRenHandlerManage.TalsaRen_HandlerManage(context);
		// goInit is the last step, so every field above is in place before the advertising ID
		// lookup and the tracking request begin; init itself never calls initCallbackListener but
		// hands it on.
		goInit(context,initCallbackListener);

	}

	/**
	 * Sends an event through AFsdk.AflongtuEvent, and only roleLevel is filtered: the value under
	 * the key roleLevel in eventValues is compared with each comma-separated number in
	 * TalsaRenAdstrack.lever, and each match is sent under the name level plus eventName. For
	 * example, lever 5,10 and a value of 10 sends one event named 10roleLevel. A missing key, a
	 * null lever or no matching level sends nothing; every other event name is sent unchanged.
	 */
	public static void AfEvent(final Context context,String eventName,Map<String, Object> eventValues) {
				if(eventName.equals("roleLevel")){
					boolean levelAchievedControl = eventValues.containsKey(eventName);
					if (levelAchievedControl == true) {
						Log.i(TAG,"在Map集合中包含键名" + eventValues.get(eventName));
						if (TalsaRenAdstrack.lever!=null) {
							Log.i(TAG,"lever" + TalsaRenAdstrack.lever);
							// 只上报配置中列出的等级
							String[] sourceStrArray = TalsaRenAdstrack.lever.split(",");
							for (int i = 0; i < sourceStrArray.length; i++) {
								// parseInt takes each entry as it is, so an entry with a space, as
								// in 5, 10, throws NumberFormatException and ends the loop.
								int level =  Integer.parseInt(sourceStrArray[i]);
								Log.i(TAG,"aaaa"+ level);
								// The cast unboxes the map value, so it must be an Integer; any
								// other type throws ClassCastException.
								if (level == (int)eventValues.get(eventName)){
									Log.i(TAG,"成功");

									AFsdk.AflongtuEvent(context,level+eventName, eventValues);
								}else {
									Log.i(TAG,"失败");

								}


							}

						}

					}}else{
					AFsdk.AflongtuEvent(context, eventName, eventValues);
				}
	}

	/**
	 * Stores the Application in the static field below and initialises AFsdk with it; this runs
	 * apart from init and takes an Application rather than an Activity context.
	 */
	public  static void Afinit(Application application) {
		TalsaRen.application = application;
		AFsdk.Afinit(TalsaRen.application);
	}
	public static Application application;


	/**
	 * Starts two independent steps: the advertising ID lookup, whose callback stores the ID in
	 * LMGooggleID, and the ad-tracking request. The second call is made right after the first, not
	 * from inside its callback, so it does not wait for the ID; initCallbackListener is passed
	 * only to TalsaRenAdstrack.initGet_adsTrack and nothing in this class calls it.
	 */
	private static void goInit(final Context context,
			final IInitCallbackListener initCallbackListener) {

		TalsaRenUtil.getLocalGoogleAdID(context,
				new TalsaRenUtil.LMgetLocalGoogleAdIdListener() {
					@Override
					public void onComplete(int code, String ID) {
						// The code argument is not checked, so whatever ID the callback delivers
						// is stored.
						LMGooggleID = ID;
						TalsaRenLogUtil.i(TAG, "此时初始化拿到的googleID：" + LMGooggleID);

					}

				});

			TalsaRenAdstrack.initGet_adsTrack(context, GAME_ID, UNION_ID,ActionNameOpen,initCallbackListener);

	}

	/**
	 * Creates TalsaRenHandlerStart on the first call only. The no-argument Handler constructor
	 * binds it to the calling thread's Looper, so it runs on the thread that first calls this
	 * method; chartboostStartMsg, its only case, is just logged.
	 */
	public static void lemonSDKonstart(Context ctx){
		TalsaRenLogUtil.i(TAG, "lemonSDKonstartsssssss");

			try {
				if (TalsaRenHandlerStart == null) {
					TalsaRenHandlerStart = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							switch (msg.what) {
								case TalsaRenHandlerMessageNum.chartboostStartMsg:
								      TalsaRenLogUtil.i(TAG, "onstart执行");
									TalsaRenLogUtil.i(TAG, "chartboost_thread_start:"
											+ Thread.currentThread().getName());
									
									break;
							}
						}
					};
					
				}
			} catch (IllegalStateException e) {
			}

	}

	/**
	 * Re-shows the float view after lemonSDKonStop hid it: the message is posted only when
	 * floatViewIsHave is true and createFlowView has recorded a server ID. It carries the same
	 * serverId, idArrayList and ctx keys as createFlowView's message, with the new ctx, and any
	 * exception, including one from a null TalsaRenHandler, is swallowed.
	 */
	public static void lemonSDKonRestart(Context ctx){
		TalsaRenLogUtil.i(TAG, "lemonSDKonRestart");
		try {
			TalsaRenLogUtil.i(TAG, "开始进入onRestart()方法");
			TalsaRenLogUtil.i(TAG, floatViewIsHave);
			TalsaRenLogUtil.i(TAG, floatViewServerID);
			if (floatViewIsHave == true && floatViewServerID!=null) {
				Message m2 = new Message();
				m2.what = TalsaRenHandlerMessageNum.floatViewShow;
				HashMap<String, Object> hashMap2 = new HashMap<String, Object>();
				hashMap2.put("serverId", floatViewServerID);
				hashMap2.put("idArrayList", floatidArrayList);
				hashMap2.put("ctx", ctx);
				m2.obj = hashMap2;
				TalsaRenHandler.sendMessage(m2);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Takes down a visible float view and sets floatViewIsHave to true so lemonSDKonRestart brings
	 * it back; with no view the flag is left as it was.
	 */
	public static void lemonSDKonStop(Context ctx) {
		TalsaRenLogUtil.i(TAG, "lemonSDKonStop");
		try {
			if (floatView != null) {
				floatViewIsHave = true;
				TalsaRenLogUtil.i(TAG, "floatview开始消失");
				floatView.removeView();
				floatView = null;
			}
			TalsaRenLogUtil.i(TAG, "开始进入onStop()方法");

		} catch (Exception e) {
		}
	}

	public static void lemonSDKonPause(Context ctx){
		TalsaRenLogUtil.i(TAG, "lemonSDKonPause");


	}

	/**
	 * Creates TalsaRenHandlerResume on the first call only, so its facebookAdMsg case keeps using
	 * the ctx from that first call even when later resumes pass a different context.
	 */
	public static void lemonSDKonResume(final Context ctx) {
		TalsaRenLogUtil.i(TAG, "lemonSDKonResume");
		try {
			if (TalsaRenHandlerResume == null) {
				TalsaRenHandlerResume = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
							case TalsaRenHandlerMessageNum.chartboostResumeMsg:
								TalsaRenLogUtil.i(TAG, "开始进入onResume()方法");

								break;
							// Activates AppEventsLogger and logs fb_mobile_activate_app only when
							// TalsaRenAdstrack.AdId_fb is set; with a null ID the message is
							// ignored.
							case TalsaRenHandlerMessageNum.facebookAdMsg:
								if (TalsaRenAdstrack.AdId_fb != null) {
									TalsaRenLogUtil.i(TAG, "fb ad begin.");
									TalsaRenLogUtil.i(TAG, "fb ad_id:" + TalsaRenAdstrack.AdId_fb);
									AppEventsLogger.activateApp(ctx,TalsaRenAdstrack.AdId_fb);
									AppEventsLogger.newLogger(ctx).logEvent("fb_mobile_activate_app");
								}

								break;

						}
					}
				};
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Forwards the three values unchanged to TalsaRenGooglePlayV3Activity.ongoogleResult.
	 */
	public static void lemonSDKonActivityResult(final int requestCode, final int resultCode, final Intent data) {
		TalsaRenLogUtil.i(TAG, "lemonSDKonActivityResult");
		TalsaRenGooglePlayV3Activity.ongoogleResult(requestCode, resultCode, data);
	}

	/**
	 * Drops queued messages and callbacks on the three handlers but keeps the handler objects, so
	 * lemonSDKonstart and lemonSDKonResume will not recreate them later. The database is closed
	 * and the Google Play helper disposed, and both fields are nulled so a second call skips them;
	 * an exception anywhere in this sequence is swallowed and the remaining steps are not run.
	 */
	public static void lemonSDKonDestory(final Context ctx) {
		TalsaRenLogUtil.i(TAG, "lemonSDKonDestory");
		TalsaRenLogUtil.i(TAG, "当前的activity：" + ctx);
		try {
			TalsaRenLogUtil.i(TAG, "开始进入onDestroy()方法");
			if (TalsaRenHandler != null) {
				TalsaRenHandler.removeCallbacksAndMessages(null);
			}
			if (TalsaRenHandlerStart != null) {
				TalsaRenHandlerStart.removeCallbacksAndMessages(null);
			}
			if (TalsaRenHandlerResume != null) {
				TalsaRenHandlerResume.removeCallbacksAndMessages(null);
			}
			if (mSpinner != null) {
				mSpinner = null;
			}

			if (mSpinner_googleplay != null) {
				mSpinner_googleplay = null;

			}
			if (db != null) {
				db.close();

				db = null;
			}
			if (TalsaRenGoogleInAppPurchaseV3.mHelper != null) {
				TalsaRenGoogleInAppPurchaseV3.mHelper.dispose();
				TalsaRenGoogleInAppPurchaseV3.mHelper = null;
			}
		} catch (Exception e) {
		}

	}

	// 播放LOGO
	public static void playLemonLogo(Context context,
			final Boolean bScreenOrientationVertical) {
		// Starts TalsaRenVideoViewActivity with the orientation flag as a Boolean extra under
		// KEY_SCREEN_ORIENTATION.
		Intent intent = new Intent(context, TalsaRenVideoViewActivity.class);
		intent.putExtra(TalsaRenVideoViewActivity.KEY_SCREEN_ORIENTATION,
				bScreenOrientationVertical);
		context.startActivity(intent);
	}

	// 显示浮窗组件
	@SuppressWarnings("unchecked")
	public static void createFlowView(Context context, String serverId,
			ArrayList<Integer> idArrayList, ILemonFloatViewListener floatViewListener) {

		TalsaRenLogUtil.i(TAG, "开始进入创建floatView方法");
		TalsaRenLogUtil.i(TAG, "开始进入创建floatView方法的context：" + context);
		// 给浮窗设置监听
		iLemonFloatViewListener = floatViewListener;
		// Records the server ID and ID list for lemonSDKonRestart, then posts floatViewShow to
		// TalsaRenHandler with serverId, idArrayList and ctx in a HashMap; the view is not built
		// in this method. floatViewIsHave is left alone, so it only becomes true after
		// lemonSDKonStop removes a shown view.
		floatViewServerID = serverId;
		floatidArrayList = idArrayList;
		Message m2 = new Message();
		m2.what = TalsaRenHandlerMessageNum.floatViewShow;
		HashMap<String, Object> hashMap2 = new HashMap<String, Object>();
		hashMap2.put("serverId", serverId);
		hashMap2.put("idArrayList", idArrayList);
		hashMap2.put("ctx", context);
		m2.obj = hashMap2;
		TalsaRenHandler.sendMessage(m2);

	}

	// 移除浮窗组件
	public static void removeFlowView(Context context) {

		TalsaRenLogUtil.i(TAG, "floatview开始准备移除");
		TalsaRenLogUtil.i(TAG, "floatview开始准备移除的context:" + context);
		// 移除后onRestart不再显示
		floatViewIsHave = false;
		// floatViewIsHave is cleared before the null check, so even when the view is already gone
		// lemonSDKonRestart will not bring it back.
		if (floatView != null) {
			TalsaRenLogUtil.i(TAG, "floatview开始移除");
			floatView.removeView();
			floatView = null;
		}
	}

	/**
	 * Only the token is checked; LOGIN_AUTH_USERID may still be empty while this returns true.
	 */
	public static boolean isLogin() {
		return (LOGIN_AUTH_TOKEN != null) && !LOGIN_AUTH_TOKEN.equals("");
	}
	public static boolean floatViewIsHave = false;
	// 游戏登录
	public static void lemonLoginCenter(Context ctx,
			ILemonLoginCenterListener lemonLoginCenterListener) {
		// The listener is kept in the static field, and the login screen is requested by posting
		// MainHandler with ctx as the message object; no result is returned by this method.
		iLemonLoginCenterListener = lemonLoginCenterListener;
		Message message = new Message();
		message.what = TalsaRenHandlerMessageNum.MainHandler;
		message.obj = ctx;
		TalsaRenHandler.sendMessage(message);
	}

	// 获取公告
	public static void lemonNotice(Context ctx) {
		TalsaRenLemonNotice.talsaRenNotice(ctx);
	}
	/**********************************登录***********************************************************/



	/**********************************充值***********************************************************/

	// 游戏充值
	public static void LemonPurchase(Context ctx, String pay_ext, String productId, String serverId,

			IPurchaseListener purchaseListener
	) {
		TalsaRenLogUtil.i(TAG,"开始调用LemonPurchase方法");
		// purchase_type comes from TalsaRenAdstrack: iap selects Google Play, web selects
		// webPurchase, and any other non-empty value selects the Samsung path. An empty value is
		// only logged and purchaseListener is never called. The web path casts ctx to Activity, so
		// a non-Activity context throws ClassCastException, and samsumgPurchase takes productId,
		// serverId and pay_ext in a different order from the other two.
		if (!TalsaRenAdstrack.purchase_type.isEmpty()) {
			if(TalsaRenAdstrack.purchase_type.equals("iap")){
				TalsaRenLogUtil.i(TAG,"选择了google充值");
				googlePlayV3(ctx, pay_ext, productId, serverId, purchaseListener);
			}else if(TalsaRenAdstrack.purchase_type.equals("web")){
				TalsaRenLogUtil.i(TAG,"选择了web充值");
				webPurchase((Activity) ctx, pay_ext, productId, serverId, purchaseListener);

			}else {
				samsumgPurchase(ctx,productId,serverId,pay_ext,purchaseListener);
			}


		} else {
			TalsaRenLogUtil.i(TAG, "缺少purchase_type参数");
		}
	}

	public static void samsumgPurchase(final Context context,String itemid,final String serverId,final String pay_ext, final IPurchaseListener purchaseListener) {

			Log.i(TAG,itemid);
			mIapHelper = IapHelper.getInstance(context);



			mIapHelper.setOperationMode(IAP_MODE);

			// startPayment gets the product ID, an empty pass-through string and true. On error
			// code 0 the purchase is sent for server verification and then consumed; any other
			// code reports 1 with 支付失败 without contacting the server.
			mIapHelper.startPayment(itemid, "", true, new OnPaymentListener(){


				@Override
				public void onPayment(ErrorVo error, PurchaseVo purchase) {
					TalsaRenLogUtil.i(TAG,
							error.getErrorCode() + "..." + error.getErrorString());
					if (error.getErrorCode() == 0) {
						TalsaRenLogUtil.i(TAG, purchase.getJsonString());
						LemonGamesamsumg(context,purchase,serverId,pay_ext,purchaseListener);
						// LemonGamesamsumg only starts a background request and returns, so
						// consumption begins before the server has answered, and the consume
						// result is not examined.
						mIapHelper.consumePurchasedItems(purchase.getPurchaseId(),new OnConsumePurchasedItemsListener() {
							@Override
							public void onConsumePurchasedItems(ErrorVo error, ArrayList<ConsumeVo> consume) {
							}
						});
					} else {
						purchaseListener.onComplete(1, "支付失败");
					}

				}

			});

	}

	//samsumg支付的验证部分
	static void LemonGamesamsumg(final Context context,final PurchaseVo purchase,final String serverId,final String pay_ext,final IPurchaseListener purchaseListener) {
		// Sends the completed Samsung purchase to GOOGLEPLAYV3_CALLBACK_URL through asyncRequest
		// with POST. The Bundle combines login state (uid, sign), init values (product_id,
		// union_id, child_union_id, game_code), LMGooggleID as udid2 and purchase fields (price,
		// currency, item, payment ID, purchase ID). A server code of 0 reports 0 with 支付成功, any
		// other code reports 1 with 支付失败, and the listener runs on asyncRequest's background
		// thread.
		TalsaRenLogUtil.i(TAG, "Consumption successful. Provisioning.");
		Bundle params = new Bundle();
		params.putString("uid", LOGIN_AUTH_USERID); // 登陆成功后的uid
		params.putString("udid2", LMGooggleID);
		params.putString("product_id", GAME_ID);
		params.putString("union_id", UNION_ID);
		params.putString("child_union_id", UNION_SUB_ID);
		params.putString("game_code", GAMECODE);
		params.putString("v", "Android2.1.0");
		params.putString("sign", LOGIN_AUTH_TOKEN);// 登陆成功后返回的token-值
		params.putString("pay_ext", pay_ext);

		params.putString("user_lang", TalsaRen.USER_LANG);//登陆成功后的（区）
		// cid and protocolVersion are fixed values sent with every Samsung verification.
		params.putString("cid", "41");
		params.putString("pay_amount", String.valueOf(purchase.getItemPrice()));
		params.putString("pay_currency", purchase.getCurrencyCode());
		params.putString("server_id", serverId);//区分服务器
		params.putString("item", purchase.getItemId());

		String package_name = context.getPackageName();
		params.putString("package_name", package_name);
		params.putString("orderId", purchase.getPaymentId());
		params.putString("protocolVersion", "5.0");
		params.putString("purchaseId", purchase.getPurchaseId());

		Log.i(TAG, "2222222222");
		Log.i(TAG, "uid:" + LOGIN_AUTH_USERID);
		Log.i(TAG, "product_id:" + GAME_ID);
		Log.i(TAG, "union_id:" + UNION_ID);
		Log.i(TAG, "child_union_id:" + UNION_SUB_ID);
		Log.i(TAG, "game_code:" + GAMECODE);
		Log.i(TAG, "sdk:Android2.1.0");
		// token不写入日志
		Log.i(TAG, "sign:" + (TextUtils.isEmpty(LOGIN_AUTH_TOKEN) ? "" : "***"));
		Log.i(TAG, "server_id:" + serverId);
		Log.i(TAG, "item:" + purchase.getItemId());//支付的商品id
		Log.i(TAG, "package_name:" + package_name);
		Log.i(TAG, "orderId:" + purchase.getPaymentId());//订单id
		Log.i(TAG, "pay_amount:" + purchase.getItemPrice());//价格
		Log.i(TAG, "pay_currency:" + purchase.getCurrencyCode());//价格的单位

		try {
			TalsaRen.asyncRequest(
					TalsaRenURLMessage.GOOGLEPLAYV3_CALLBACK_URL, params,
					"POST", new IRequestListener() {

						@Override
						public void onMalformedURLException(
								MalformedURLException ex) {
							// The three exception callbacks only print the stack trace, so on a
							// network failure purchaseListener is never called.
							ex.printStackTrace();

						}

						@Override
						public void onIOException(IOException ex) {
							ex.printStackTrace();

						}

						@Override
						public void onFileNotFoundException(
								FileNotFoundException ex) {
							ex.printStackTrace();

						}

						@Override
						public void onComplete(int code, String message,
								String data) {

							try {
								TalsaRenLogUtil.i(TAG, "code:" + code + "..." + message
										+ "..." + data);
								if (code == 0) {
									purchaseListener.onComplete(0, "支付成功");

								} else {

									purchaseListener.onComplete(1, "支付失败");
								}

							} catch (Exception e) {
								// An exception thrown by the listener is passed to
								// TalsaRenExceptionUtil.handle instead of ending the request
								// thread.
								TalsaRenExceptionUtil.handle(e);
							}
						}

					});
		} catch (Exception e) {
			// Only exceptions raised while starting the request land here; failures on the request
			// thread come back through the listener.
			TalsaRenExceptionUtil.handle(e);
		}

	}




	public static void googlePlayV3(Context context, String pay_ext,
									String productId, String serverId,
									IPurchaseListener googleplayv3Listener) {
		// The result is not returned here: the listener stays in PURCHASE_LISTENER, which the next
		// googlePlayV3 or webPurchase call replaces, and the product, pay_ext and server are
		// handed to TalsaRenGooglePlayV3Activity.googles.
		TalsaRenLogUtil.i(TAG, "开始调用googlePlayV3()方法");
		TalsaRenLogUtil.i(TAG, "被研发传进来的context对象：" + context);
		TalsaRenLogUtil.i(TAG, ">>>>>>>>>>>>");

		TalsaRenLogUtil.i(TAG, "开始调用google界面充值.");

		// 给googleplayv3加监听
		PURCHASE_LISTENER = googleplayv3Listener;

			TalsaRenGooglePlayV3Activity.googles(context, productId, pay_ext,serverId);


	}

	//this is web充值
	public static void webPurchase(Activity ctx, String pay_ext,
								   String item, String server_id,
								   IPurchaseListener web_purchaseListener) {
		// Builds the web purchase URL from WEB_USERCENTER_URL: uid and token are appended as they
		// are, jumpto is fixed to /pay/mpay, and the other fields, including the SIM operator as
		// mcc, the network type name and the MAC address from TalsaRenUtil, go through encodeUrl.
		// With uid 42 the URL continues ?uid=42&token= followed by the token, &jumpto=/pay/mpay&
		// and the encoded Bundle. The page opens in TalsaRenWebviewPurchase under the extra
		// purchase_url.
		PURCHASE_LISTENER = web_purchaseListener;
		String mcc = TalsaRenUtil.getLocalSimOperator(ctx);
		String network = TalsaRenUtil.getLocalNetwordTypeName(ctx);
		String mac = TalsaRenUtil.getLocalMacAddress(ctx);
		Bundle parameters = new Bundle();
		parameters.putString("item", item);
		parameters.putString("pid", GAME_ID);// 游戏的product_id
		parameters.putString("sid", server_id);// 选择服务器的serverid

		parameters.putString("mcc", mcc);
		parameters.putString("mac", mac);
		parameters.putString("network", network);
		parameters.putString("pay_ext", pay_ext);
		parameters.putString("field_expand_type", "lemon");
		parameters.putString("v", "Android2.1.0");
		parameters.putString("union_id", UNION_ID);
		parameters.putString("child_union_id", UNION_SUB_ID);
		parameters.putString("game_code", GAMECODE);
		parameters.putString("lang", GAME_LANG);
		parameters.putString("user_lang", USER_LANG);
		String purchase_url = TalsaRenURLMessage.WEB_USERCENTER_URL + "?uid="
				+ LOGIN_AUTH_USERID + "&token=" + LOGIN_AUTH_TOKEN
				+ "&jumpto=/pay/mpay&"

				+ TalsaRenUtil.encodeUrl(parameters);
		// token不写入日志
		TalsaRenLogUtil.i(TAG, "purchase_url:" + (TextUtils.isEmpty(LOGIN_AUTH_TOKEN)
				? purchase_url : purchase_url.replace(LOGIN_AUTH_TOKEN, "***")));
		Intent intent = new Intent(ctx, TalsaRenWebviewPurchase.class);
		intent.putExtra("purchase_url", purchase_url);
		ctx.startActivity(intent);
	}

	/**
	 * <标题>：中心
	 * <p>
	 * <描述>：web个人中心。
	 * <p>
	 * <参数>：
	 * @param ctx
	 *            当前活动Activity的上下文;<br>
	 * @param person_centerListener
	 *            编辑中心页面的事件执行;<br>
	 */
	public static void webPersonCenter(Context ctx,IWebPersonCenterListener person_centerListener) {

		// Keeps the listener in web_Person_CenterListener and opens TalsaRenWebviewPersonCenter
		// with a URL built from TalsaRenURLMessage.SCHEME, the fixed path user/sdkindex and the
		// encoded user_id and safe_code, the latter being the UUID set by init; before login
		// user_id is the empty string.
		web_Person_CenterListener = person_centerListener;

		Bundle parameters = new Bundle();
		parameters.putString("user_id", LOGIN_AUTH_USERID);// 登陆成功后的数据
		parameters.putString("safe_code", UUID);
		String person_center_url = TalsaRenURLMessage.SCHEME + "://p.usercenter.example/user/sdkindex?"
				+ TalsaRenUtil.encodeUrl(parameters);

		Intent intent = new Intent(ctx, TalsaRenWebviewPersonCenter.class);
		intent.putExtra("personcenter_url", person_center_url);
		ctx.startActivity(intent);

	}


	/**********************************通用***********************************************************/

	public interface IRequestListener {
		/**
		 * asyncRequest calls these from its own background thread; FileNotFoundException is caught
		 * before the general IOException, so it reaches onFileNotFoundException and not
		 * onIOException.
		 */
		public void onMalformedURLException(MalformedURLException ex);

		public void onIOException(IOException ex);

		public void onFileNotFoundException(FileNotFoundException ex);

		/**
		 * @param code    返回码
		 * @param message 服务器返回的信息
		 * @param data    返回附加数据
		 */
		public void onComplete(int code, String message, String data);
	}

	/**
	 * twasyncRequest reports through this interface; its onComplete always gets code 0, the raw
	 * response text as message and an empty data string.
	 */
	public interface ITWRequestListener {
		public void onMalformedURLException(MalformedURLException ex);

		public void onIOException(IOException ex);

		public void onFileNotFoundException(FileNotFoundException ex);

		/**
		 * @param code    返回码
		 * @param message 服务器返回的内容
		 * @param data    返回附加数据
		 */
		public void onComplete(int code, String message, String data);
	}

	public interface IRequestUploadFbListener {

		/**
		 * @param data 返回数据
		 */
		public void onComplete(String data);
	}

	public interface IRequestUploadListener {

		/**
		 * @param code 返回码
		 * @param msg  返回信息
		 */
		public void onComplete(int code, String msg);
	}

	public interface ITicketRequestListener {

		public void onMalformedURLException(MalformedURLException ex);

		public void onIOException(IOException ex);

		public void onFileNotFoundException(FileNotFoundException ex);

		public void onJSONException(JSONException ex);

		public void onComplete(TalsaRenTicket lemonTicket);
	}

	/**
	 * Used by asyncRequestWithoutTicket, whose onComplete gets the raw response string without any
	 * parsing.
	 */
	public interface IRequestWithoutTicketListener {

		public void onMalformedURLException(MalformedURLException ex);

		public void onIOException(IOException ex);

		public void onFileNotFoundException(FileNotFoundException ex);

		public void onComplete(String response);
	}

	/**
	 * SDK初始化接口
	 */
	public static interface IInitCallbackListener {
		/**
		 * 回调SDK初始化结果。
		 *
		 * @param code
		 *            结果码。<br>
		 * @param message
		 *            初始化结果描述。
		 */
		public void onComplete(int code, String message);
	}


	/********************************************购买****************************************/

	/**
	 * 充值结果接口
	 */
	public static interface IPurchaseListener {
		/**
		 * 回调充值结果。
		 *
		 * @param code
		 *            0：充值成功。<br>
		 *            1：充值失败。<br>
		 * @param message
		 *            充值结果描述。
		 */
		public void onComplete(int code, String message);
	}

	/**
	 * 登录结果接口
	 */
	public static interface ILemonLoginCenterListener {
		/**
		 * 回调登录结果。
		 *
		 * @param userId
		 *            用户Id;<br>
		 * @param code
		 *            结果码.<br>
		 * @param state
		 *            令牌。<br>
		 * @param aData
		 *            附加数据。
		 */
		public void onComplete(String userId, int code, String state,String aData);
	}

	/**
	 * 权限回调接口
	 */
	public static interface IPermissions {
		/**
		 * 回调权限处理结果。
		 *
		 * @param code
		 *            结果码。<br>
		 */
		void onComplete(int code);
	}

	/**
	 * 浮窗组件回调接口
	 */
	public static interface ILemonFloatViewListener {

		/**
		 * 回调浮窗动作。
		 *
		 * @param i
		 *            浮窗动作;<br>
		 * @param message
		 *            浮窗返回消息。<br>
		 */
		public void oncomplete(int i, String message);
	}
	/**
	 * 登出回调接口
	 */
	public static interface ILogoutListener {
		/**
		 * 回调登出结果。
		 *
		 * @param i
		 *            结果码;<br>
		 * @param message
		 *            返回的登出结果消息。<br>
		 */

		public void onComplete(int i, String message);
	}

	/**
	 * 个人中心回调接口
	 */
	public static interface IWebPersonCenterListener {
		/**
		 * 回调个人信息的更改的处理结果。
		 *
		 * @param code
		 *            结果码.<br>
		 * @param message
		 *            返回的结果消息。<br>
		 */
		public void oncomplete(int code, String message);
	}
	

	/**
	 * 事件日志回调接口
	 */
	public static interface ILemonAddEventLogListener {

		/**
		 * @param code
		 * @param message
		 */
		void onComplete(int code,String message);
	}

	/**
	 * 用户协议回调接口
	 */
	public static interface IUseragreeListener {

		/**
		 * 用户协议返回的结果。
		 *
		 * @param code
		 * @param message
		 */
		void oncomplete(int code, String message);
	}




	/**********************************充值***********************************************************/


	public static void asyncRequestWithoutTicket(final String requestUrl,
			final Bundle parameters, final String httpMethod,
			final IRequestWithoutTicketListener requestListener) {

		// An empty URL is only logged and the listener is never called; otherwise a new thread is
		// started per call and every callback runs on it.
		if (requestUrl.equals("")) {
			TalsaRenLogUtil.i(TAG, "Async request url is empty.");
		} else {
			new Thread() {
				@Override
				public void run() {
					try {
						String resp = TalsaRenUtil.openUrl(requestUrl,
								httpMethod, parameters, "");
						requestListener.onComplete(resp);

					} catch (FileNotFoundException ex) {
						TalsaRenLogUtil.i(TAG, "onFileNotFoundException:" + ex.getMessage());
						requestListener.onFileNotFoundException(ex);
					} catch (MalformedURLException ex) {
						TalsaRenLogUtil.i(TAG, "MalformedURLException:"
								+ ex.getMessage());
						requestListener.onMalformedURLException(ex);
					} catch (IOException ex) {
						TalsaRenLogUtil.i(TAG, "IOException:" + ex.getMessage());
						requestListener.onIOException(ex);
					}
				}
			}.start();
		}
	}

	/**
	 * @param requestUrl     ：接口地址
	 * @param parameters
	 * @param httpMethod     ：POST或GET请求
	 * @param requestListener
	 */
	static public void asyncRequest(final String requestUrl,
			final Bundle parameters, final String httpMethod,
			final IRequestListener requestListener) {
		// As in asyncRequestWithoutTicket, an empty URL is only logged and no callback is made.
		// The format is chosen on the request thread from TalsaRenAdstrack.LemonRsaORNot: 0 sends
		// the parameters as they are and parses a plain response, 1 wraps them in a signed ticket,
		// and any other value sends nothing and calls no listener method.
		if (requestUrl.equals("")) {
			TalsaRenLogUtil.i(TAG, "Async request url is empty.");
		} else {
			new Thread() {
				@Override
				public void run() {
					try {
						if (TalsaRenAdstrack.LemonRsaORNot == 0) {
							String resp = TalsaRenUtil.openUrl(requestUrl,
									httpMethod, parameters, "");
							// TalsaRenResponse splits the body into code, message and data, which
							// go to onComplete unchanged; only the length of data is logged.
							TalsaRenResponse lemonResponse = new TalsaRenResponse(resp);

							int code = lemonResponse.getCode();
							String message = lemonResponse.getMessage();
							String data = lemonResponse.getData();
							TalsaRenLogUtil.i(TAG, "非 ticket response：" + code);
							TalsaRenLogUtil.i(TAG, "非 ticket response：" + message);
							TalsaRenLogUtil.i(TAG, "非 ticket response：" + (data == null ? "null" : "<" + data.length() + " chars>"));
							requestListener.onComplete(code, message, data);
						} else if (TalsaRenAdstrack.LemonRsaORNot == 1) {
							// The uid is copied into the ticket, and a password is replaced by its
							// TalsaRenRsa encryption inside the caller's own Bundle, so the caller
							// sees the encrypted value afterwards. A null Bundle is passed to
							// setParams unchanged.
							TalsaRenTicket ticket = new TalsaRenTicket();
							if (parameters != null) {
								String uid = parameters.getString("uid");
								if (!TextUtils.isEmpty(uid)) {
									ticket.setUid(uid);
								}
								String password = parameters.getString("password");
								if (!TextUtils.isEmpty(password)) {
									// 密码用RSA加密后再发送
									String Pwd64base = TalsaRenRsa
											.rsaEncrypt(password);
									parameters.remove("password");
									parameters.putString("password", Pwd64base);
								}
							}
							// All parameters travel inside the ticket JSON, sent as a single field
							// named ticket.
							ticket.setParams(parameters);
							Bundle ticketBundle = new Bundle();
							ticketBundle.putString("ticket", ticket.toJson());
							String response = TalsaRenUtil.openUrl(requestUrl,
									httpMethod, ticketBundle, "");
							TalsaRenLogUtil.i(TAG, "sendTicket Response:" + (response == null ? "null" : "<" + response.length() + " chars>"));
							// A body equal to the text null is reported as code 300 with message
							// error.
							if (response.equals("null")) {
								requestListener.onComplete(300, "error", "");
							} else {
								try {
									JSONObject jsonObject = new JSONObject(
											response);
									JSONObject jsonObjectTicket = jsonObject
											.getJSONObject("ticket");
									// The ticket object must contain code, msg, ticket_sdata and
									// ticket_sign; a missing key or a body that is not JSON is
									// caught below and reported as -1 with the exception message.
									int _code = jsonObjectTicket.getInt("code");
									String _message = jsonObjectTicket
											.getString("msg");
									String _sdata = jsonObjectTicket
											.getString("ticket_sdata");
									String sign = jsonObjectTicket
											.getString("ticket_sign");
									Log.i("talsaren", _code + "..."
											+ _message + "..."
											+ "...11111111111");
									// Code 130 skips the signature check and passes ticket_sdata
									// to the listener as data without parsing; every other code is
									// verified first.
									if (_code != 130) {
										// 校验服务器签名
										String sDataToSign = TalsaRenTicket
												.extractTicketSdata(response);
										// The expected signature is the md5 of cert, the
										// ticket_sdata text that extractTicketSdata takes from the
										// raw response, the code and the message, joined in that
										// order. For code 0 and message ok the input is cert, then
										// the sdata text, then 0ok.
										String md5Source = TalsaRenTicket.cert
												+ sDataToSign
												+ _code
												+ _message;
										String mySign = TalsaRenUtil
												.md5(md5Source);
										// cert不写入日志
										TalsaRenLogUtil.i(TAG,"服务器 md5Source：" + "***"
												+ "<" + sDataToSign.length() + " chars>"
												+ _code
												+_message);
										TalsaRenLogUtil.i(TAG,"服务器sign：" +sign );
										TalsaRenLogUtil.i(TAG,"客户端sign：" +mySign );
										// On a match the data field of ticket_sdata is parsed: the
										// exact text [] becomes an empty data string, anything
										// else must be a JSON object and is passed on
										// re-serialised by toString, so a non-empty array throws
										// and ends as -1.
										if (sign.equals(mySign)) {
											TalsaRenLogUtil.i(TAG, "验证签名成功");
											JSONObject json_sdata = new JSONObject(
													_sdata);
											String data = json_sdata
													.getString("data");
											TalsaRenLogUtil.i(TAG,"解析之后得到的data:<" +data.length() + " chars>");
											if (data.equals("[]")) {
												requestListener.onComplete(
														_code, _message, "");
												Log.i("talsaren", "1111");
											} else {
												Log.i("talsaren", "2222");
												JSONObject json_s = new JSONObject(
														data);
												TalsaRenLogUtil.i(TAG,"json_s:" +json_s.names());
												Log.i("talsaren", _code + "..."
														+ _message + "..."
														+ "...222222222222");
												requestListener
														.onComplete(_code,
																_message,
																json_s.toString());
											}
										} else {
											// A mismatch reports -1 with 验证签名失败 and no data,
											// whatever code the server sent.
											Log.i("talsaren", "3333");
											_code = -1;
											_message = "验证签名失败";
											TalsaRenLogUtil.i(TAG, "验证签名失败");
											requestListener.onComplete(_code,
													_message, "");
										}
										// These logs run after the listener has already been
										// called.
										TalsaRenLogUtil.i(TAG, "ticket response：" + _code);
										TalsaRenLogUtil.i(TAG, "ticket response：" + _message);
										TalsaRenLogUtil.i(TAG, "ticket response：<" + _sdata.length() + " chars>");

									} else {
										// failed
										requestListener.onComplete(_code,
												_message, _sdata);
									}
								} catch (Exception e) {
									requestListener.onComplete(-1,
											e.getMessage(), "");

								}
							}

						}
					} catch (FileNotFoundException ex) {
						// Network errors bypass onComplete and go to the matching exception
						// callback instead.
						TalsaRenLogUtil.i(TAG, "onFileNotFoundException:" + ex.getMessage());
						requestListener.onFileNotFoundException(ex);
					} catch (MalformedURLException ex) {
						TalsaRenLogUtil.i(TAG, "MalformedURLException:"
								+ ex.getMessage());
						requestListener.onMalformedURLException(ex);
					} catch (IOException ex) {
						TalsaRenLogUtil.i(TAG, "IOException:" + ex.getMessage());
						requestListener.onIOException(ex);
					}
				}
			}.start();
		}
	}
		// 不解析响应，直接把原始内容回调
		static public void twasyncRequest(final String requestUrl, final Bundle parameters,
										  final String httpMethod, final ITWRequestListener requestListener)
		{
			// Unlike the two methods above there is no empty-URL check, so every call reaches
			// openUrl on a new thread; the raw body is returned as message with code 0.
			new Thread(new Runnable() {
				@Override
				public void run(){

						try {
							String resp = TalsaRenUtil.openUrl(requestUrl, httpMethod, parameters, "");
							requestListener.onComplete(0, resp, "");

						} catch (FileNotFoundException ex) {
							TalsaRenLogUtil.i(TAG, "onFileNotFoundException:" + ex.getMessage());
							requestListener.onFileNotFoundException(ex);
						} catch (MalformedURLException ex) {
							TalsaRenLogUtil.i(TAG, "MalformedURLException:" + ex.getMessage());
							requestListener.onMalformedURLException(ex);
						} catch (IOException ex) {
							TalsaRenLogUtil.i(TAG, "IOException:" + ex.getMessage());
							requestListener.onIOException(ex);
						}

				}
			}).start();

		}

	/**
	 * A null Purchase throws NullPointerException at the getDeveloperPayload call; for any other
	 * Purchase the payload value is read and discarded.
	 */
	public static boolean verifyDeveloperPayload(Purchase p) {
		// payload不做校验，始终返回true
		p.getDeveloperPayload();

		return true;
	}

}
