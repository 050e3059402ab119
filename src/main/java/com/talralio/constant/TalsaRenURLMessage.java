/*
 * Holds the account server's endpoint addresses and request key as mutable statics that
 * getUrlMessage fills in. Until it runs, most addresses are empty strings and three are null, so
 * it must be called before any code reads them. In debug mode it only turns on logging and sets
 * the debug key. In release mode it reads the scheme setting and, only for language "th", builds
 * each address from that scheme and one fixed host.
 */
package com.talralio.constant;

import com.talsaren.android.TalsaRenUtil;

import java.util.Locale;

public class TalsaRenURLMessage {

	private static String TAG = "TalsaRenURLMessage";

	// debug
	public static final String DEBUG_KEY = "88888888";

	// mobile

	public static final String MOBILE_KEY = "";

	/**
	 * Becomes DEBUG_KEY in debug mode or a fixed value for "th"; with any other language in
	 * release mode it keeps its previous value.
	 */
	public static  String KEY = "";

	// Scheme of the account server's addresses: the setting (system property) "talsaren.portal.scheme",
	// "https" unless set, read by getUrlMessage; "http" sends them through the JVM's http proxy
	// settings, i.e. to the server stand-in that the console and the tests start.
	public static  String SCHEME = "https";

	
	
	//联盟配置
	public static  String ADS_CONFIGURATION = "";
	
	//支付地址
	public static  String PURCHASE_URL = "";

	//支付log记录地址
	public static  String PURCHASE_LOG_FILE = "";

	//设备激活log
	public static  String ADD_EVENT_LOG = "";
	
	//重要信息
	public static  String REQUEST_NOTICE_MSG = "";
	
	//验证
	public static  String REG_Code = "";
	
	//注册页面
	public static  String API_REGIST_URL = "";
	
	
	//快速注册
	public static  String API_FREGIST_URL = "";
	
	//登录页面
	public static  String API_LOGIN_URL = "";
	
	//googleplay信息验证接口
	public static  String GOOGLEPLAY_CALLBACK_URL = "";
	
    //googleplay信息验证接口V3
	public static  String GOOGLEPLAYV3_CALLBACK_URL = "";
		
	//google信息验证url
	public static  String Google_Verify = "";
	
	//找回密码
	public static  String API_FIND_PW_URL = "";
	
	//*********************************WebView********************************//
	
	//用户中心
	public static  String WEB_USERCENTER_URL = "";
	//用户协议
	public static  String UserAgree = "";
	//充值页面
	public static  String PAY_MARK = "";
	//问题反馈
	public static  String WEB_QUESTION_ASK_URL = "";
	//论坛
	public static  String WEB_FORUM_URL = "";
	
	// 访问facebook页面
	public static  String WEB_FaceBook_URL = "";
	
	//访问游戏官网
	public static  String WEB_HOME_URL = "";

	
	/**
	 * These three have no initializer, so they stay null rather than "" until getUrlMessage sets
	 * them; concatenating one before then yields the text "null".
	 */
	public static  String CHECK_USER_INFO;
	
	
	public static  String CHANGE_PWD;
	
	public static  String BIND_ACCOUNT;
	


	public static void getUrlMessage(String language, boolean isDebug) {
		if (isDebug) {
			// isDebug is true in this branch, so logging is always switched on; SCHEME and every
			// address keep their previous values.
			TalsaRenUtil.ENABLE_LOG = isDebug;
			KEY = DEBUG_KEY;
		} else {
			// Read again on each release-mode call, so changing the property only takes effect at
			// the next call.
			SCHEME = System.getProperty("talsaren.portal.scheme", "https");
			// Lower-casing with Locale.US makes "TH" match regardless of device locale rules such
			// as Turkish dotted and dotless i. A null language throws here. Any other language
			// leaves every address unchanged.
			if (language.toLowerCase(Locale.US).equals("th")) {
				
				PURCHASE_URL = SCHEME + "://p.portal.example/pay/mpay";
				API_REGIST_URL = SCHEME + "://p.portal.example/apimob/regist";
				API_LOGIN_URL = SCHEME + "://p.portal.example/apimob/login";
				API_FREGIST_URL = SCHEME + "://p.portal.example/apimob/fplay";
				GOOGLEPLAY_CALLBACK_URL = SCHEME + "://p.portal.example/apimob/gppay";
				GOOGLEPLAYV3_CALLBACK_URL = SCHEME + "://p.portal.example/apimob/pay";
				ADS_CONFIGURATION = SCHEME + "://p.portal.example/apimob/talraLio";
				PAY_MARK = SCHEME + "://p.portal.example/apimob/paymark";
				CHECK_USER_INFO = SCHEME + "://p.portal.example/apimob/userinfo";
				CHANGE_PWD = SCHEME + "://p.portal.example/apimob/changepwd";
				BIND_ACCOUNT = SCHEME + "://p.portal.example/apimob/account";
				API_FIND_PW_URL = SCHEME + "://p.portal.example/service/findpwd";
				
				PURCHASE_LOG_FILE = SCHEME + "://p.portal.example/apimob/upload";
				ADD_EVENT_LOG = SCHEME + "://p.portal.example/apimob/addeventlog";
				REQUEST_NOTICE_MSG = SCHEME + "://p.portal.example/apimob/getNocice";
				REG_Code = SCHEME + "://p.portal.example/apimob/checkregcode";
				WEB_USERCENTER_URL = SCHEME + "://p.portal.example/user/tokenLogin";
				WEB_QUESTION_ASK_URL = SCHEME + "://p.portal.example/question/index";
				// This is the only address on a different host, and it has no path.
				WEB_FORUM_URL = SCHEME + "://community.portal.example";
				Google_Verify = SCHEME + "://p.portal.example/apimob/googleverify";
				UserAgree = SCHEME + "://p.portal.example/article/protocol_default";
				
				KEY = "YOUR_API_KEY";
			}
		}
	}
}
