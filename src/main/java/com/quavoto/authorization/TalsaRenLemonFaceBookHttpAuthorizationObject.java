/*
 * Runs a Facebook OAuth login inside a full-screen dialog, then registers or logs in the resulting
 * Facebook account with the game server. onCreate builds a WebView that opens the authorization
 * page. When the WebView starts loading the redirect URL, TYWebViewClient takes the code from its
 * query and dismisses the dialog. On a background thread it exchanges the code for an access token
 * and fetches the user's id and name, which feed FaceBook_autoRegist. That method posts them to
 * the server, updates the local account tables and the login UI, and reports the server's code or
 * a negative local failure code to the listener, while the static token and nick_name fields carry
 * values between these steps.
 */
package com.quavoto.authorization;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.progressdialog.TalsaRenProgressDialogUtil;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.quavoto.TalsaRenLemonLoginCenter;
import com.quavoto.TalsaRenLemonLoginCenterTwice;
import com.quavoto.useragree.TalsaRenUserAgree;
import com.quavoto.useragree.TalsaRenUserAgreeSharedPreferences;
import com.quavoto.useragree.TalsaRenUserAgreeShow;
import com.oauthlogin.TalsaRenHttpConstant;
import com.oauthlogin.https.TalsaRenHttpsUtil;
import com.talralio.constant.TalsaRenURLMessage;
import com.talralio.constant.TalsaRenHandlerMessageNum;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The lint warning is suppressed because setUpWebView enables JavaScript in the WebView.
 */
@SuppressLint("SetJavaScriptEnabled")
public class TalsaRenLemonFaceBookHttpAuthorizationObject extends Dialog
{
    private final static String TAG="LemonGamefbHttpObject";

    /**
     * Static, so the access token written by the token-exchange thread is the value the profile
     * request reads; it is shared by every instance of the dialog.
     */
    private static String token;
    /**
     * Static display name set from the profile response and written into both account tables in
     * the need_bind branch of FaceBook_autoRegist; it keeps its previous value until a new profile
     * response replaces it.
     */
    private static String nick_name;
    /**
     * Activity that owns the dialog; also the context for the WebView, the progress indicator, the
     * alerts and the registration call.
     */
    private Activity payContent;
    private String urls;
    /**
     * Root container added in onCreate; its background is made transparent once the first page
     * finishes.
     */
    private FrameLayout mContent;
    private WebView mWebView;
    /**
     * Receives every outcome reported from the WebView flow and is handed on to
     * FaceBook_autoRegist.
     */
    private TalsaRen.ILemonLoginCenterListener IfacebookLoginListener;


    /**
     * Only stores the activity and the listener; the WebView is built later in onCreate, when the
     * dialog is first shown.
     */
    public TalsaRenLemonFaceBookHttpAuthorizationObject(Activity context_payContent, TalsaRen.ILemonLoginCenterListener facebookLoginListener)
    {
        // A full-screen theme with no title bar, so the login page covers the activity.
        super(context_payContent, android.R.style.Theme_Material_Wallpaper_NoTitleBar);
        this.payContent = context_payContent;
        this.IfacebookLoginListener = facebookLoginListener;
        Log.i(TAG, "TalsaRenLemonFaceBookHttpAuthorizationObject");
    }

    /**
     * Shared match-parent layout params given to the WebView so it fills its container.
     */
    static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The progress indicator is shown before any page starts loading. It is stopped by
        // onPageFinished, onReceivedError or the later login callbacks.
        TalsaRenProgressDialogUtil.getInstance().startProgressDialog(payContent);
        Log.i(TAG, "onCreate");
        // Requested before any content is added, because a window feature must be set before
        // content is attached.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContent = new FrameLayout(payContent);
        // setUpWebView fills mContent and starts the page load, so mContent has to exist first.
        setUpWebView();
        TalsaRenUtil.logd(TAG, "LayoutParams.FILL_PARENT = " + ViewGroup.LayoutParams.FILL_PARENT);
        addContentView(mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

    }

    /**
     * Creates the WebView and wires TYWebViewClient. It loads the authorization URL built from
     * fb_Token plus the encoded client_id, redirect_uri and scope parameters, with scope asking
     * only for email.
     */
    private void setUpWebView() {
        Log.i(TAG, "setUpWebView");
        LinearLayout webViewContainer = new LinearLayout(payContent);
        mWebView = new WebView(payContent);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebViewClient(new TYWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setLayoutParams(FILL);
        // Hidden until onPageFinished makes it visible, so an empty view is not shown while the
        // first page loads.
        mWebView.setVisibility(View.INVISIBLE);

        mWebView.getSettings().setSavePassword(false);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        Bundle parameters = new Bundle();
        parameters.putString("client_id", TalsaRenAdstrack.AppId_fb);
        // This redirect URI is the prefix that onPageStarted matches to end the WebView part of
        // the flow, so both places must use the same value.
        parameters.putString("redirect_uri",TalsaRenAdstrack.callbackurl_fb);
        parameters.putString("scope","email");
        mWebView.loadUrl(TalsaRenHttpConstant.fb_Token+ TalsaRenUtil.encodeUrl(parameters));
        mWebView.requestFocus();
    	webViewContainer.addView(mWebView);
        mContent.addView(webViewContainer);

    }
    /**
     * Back does not close the dialog directly; it asks for confirmation first. Confirming stops
     * the progress indicator, dismisses the dialog and reports code 1 with cmd_OnBackPressed to
     * the login center's static listener rather than to IfacebookLoginListener. Declining leaves
     * everything as it was.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder ab = new AlertDialog.Builder(payContent);
        ab.setTitle(TalsaRen.NOTICE_LANAGE_9);
        ab.setPositiveButton(TalsaRen.NOTICE_LANAGE_10,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
                dismiss();
                TalsaRenLemonLoginCenter.ilemonLoginCenterListener.onComplete("facebook",1,"cmd_OnBackPressed", "");
            }
        });
        ab.setNegativeButton(TalsaRen.NOTICE_LANAGE_11,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) { }
        });
        ab.create().show();
    }
    /* 自动注册 */
    public static void FaceBook_autoRegist(final Context context,final String user_id,final String access_token,final TalsaRen.ILemonLoginCenterListener facebook_listener) {
        Log.i(TAG,"facebookid:"+user_id);
        Bundle parameters = new Bundle();
        parameters.putString("mob_id", user_id);
        parameters.putString("access_token",	access_token);
        parameters.putString("ip",	TalsaRenUtil.getLocalIpAddress(context));
        parameters.putString("expand_mark",	"facebook");
        // udid falls back to the device MAC address only when TalsaRen.UUID is null, while
        // safe_code below always takes UUID as it stands.
        if(TalsaRen.UUID != null){
        	 parameters.putString("udid", TalsaRen.UUID);
        }else{
            parameters.putString("udid", TalsaRenUtil.getLocalMacAddress(context));
        }
        parameters.putString("udid2", TalsaRen.LMGooggleID);
        parameters.putString("product_id",		TalsaRen.GAME_ID);
        parameters.putString("union_id",		TalsaRen.UNION_ID);
        parameters.putString("child_union_id",	TalsaRen.UNION_SUB_ID);
        parameters.putString("game_code",		TalsaRen.GAMECODE);
        parameters.putString("v",			    "Android2.1.0");
        parameters.putString("user_lang",		TalsaRen.USER_LANG);
        parameters.putString("safe_code",		TalsaRen.UUID);
        parameters.putString("sign",		TalsaRenUtil.md5(user_id+TalsaRen.GAMECODE+TalsaRenURLMessage.KEY));
        TalsaRen.asyncRequest(TalsaRenURLMessage.API_FREGIST_URL, parameters, "POST", new TalsaRen.IRequestListener() {
                 @Override
       	         public void onComplete(int code, String msg, String result) {
       	        	 TalsaRenLogUtil.i(TAG,"code:"+code);
        		     TalsaRenLogUtil.i(TAG,"msg:"+msg);
                     TalsaRenLogUtil.i(TAG,"data:"+result);
       	        	 // The progress indicator is stopped first, so every branch below, including
       	        	 // parse failures, starts with it closed.
       	        	 TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
                    // Code 0 means the server accepted the login. Any other code is shown as a
                    // toast and passed to the listener unchanged.
                    if (code == 0) {
                    	TalsaRenLogUtil.i(TAG,"消失参数"+TalsaRen.db.select_lemonaccount().getCount());
                    	TalsaRenLogUtil.i(TAG,"消失参数"+TalsaRen.db.select_lemonaccount_Cursor().getCount());
                    	TalsaRenLogUtil.i(TAG,"消失参数"+TalsaRen.db.select_lemonaccountTwice_Cursor().getCount());
                            try {
                                 // getString and getInt throw when a key is missing, so any absent
                                 // field jumps to the catch below and is reported as -1.
                                 JSONObject json_data = new JSONObject(result);
                                 String userid = json_data.getString("user_id");
                                 // This local token holds the server's sign value and shadows the
                                 // static Facebook token field inside this block.
                                 String token = json_data.getString("sign");
                                 final int need_bind_str = json_data.getInt("need_bind");
                                 final int is_regster = json_data.getInt("is_regster");
                                 // Stored globally before any checks, so even the null-user path
                                 // leaves these values set.
                                 TalsaRen.LOGIN_AUTH_USERID = userid;
                                 TalsaRen.LOGIN_AUTH_TOKEN = token;
                                 TalsaRen.LOGIN_AUTH_DATA = result;
                                 // The server can send the literal text null; that case only shows
                                 // a message and never calls the listener.
                                 if(userid.equals("null") || userid == null){
                                     TalsaRenMyToast.showMessage(context, "บัญชีนี้ไม่มีอยู่ กรุณาล็อกอินใหม่อีกครั้ง");
                                 }else{
                                     // Closes whichever login UI is open. With no saved account,
                                     // the first-login popup is dismissed through the shared
                                     // handler; otherwise the returning-user dialog is dismissed
                                     // directly.
                                     if(TalsaRenLemonLoginCenter.popup != null || TalsaRenLemonLoginCenterTwice.dialog != null){
                                         if( TalsaRen.db.select_lemonaccount().getCount()==0){
                                             TalsaRenLogUtil.i(TAG, "让popup消失");
                                             Message msg_popup = new Message();
                                             msg_popup.what = TalsaRenHandlerMessageNum.popupwindowDismiss;
                                         msg_popup.obj = TalsaRenLemonLoginCenter.popup;
                                             TalsaRen.TalsaRenHandler.sendMessage(msg_popup);

                                         }else{
                                             if(TalsaRen.db.select_lemonaccount().getCount()!=0 && TalsaRenLemonLoginCenterTwice.dialog != null){
                                                 TalsaRenLogUtil.i(TAG,"让dialog消失");
                                                 TalsaRenLemonLoginCenterTwice.dialog.dismiss();
                                             }
                                         }
                                     }

                                     Map<String, Object> eventValue = new HashMap<String, Object>();
                                     eventValue.put("userid", userid);
                                     // An is_regster of 1 is recorded as a registration event, and
                                     // any other value as a login event.
                                     if(is_regster == 1){
                                         TalsaRen.AfEvent(context, "regist", eventValue);
                                     }else{
                                         TalsaRen.AfEvent(context, "login", eventValue);
                                     }
                                     boolean UserAgree_boolean = TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeGetBool(context,userid);
                                     TalsaRenLogUtil.i(TAG, "当前用户的userId：" + userid);
                                     TalsaRenLogUtil.i(TAG,"当前用户的UserAgree："+UserAgree_boolean);
                                     // The agreement notice appears only for users who have not
                                     // accepted it, and only when the show-after-login flag is
                                     // set.
                                     if(!UserAgree_boolean && TalsaRenUserAgreeShow.useragree_showin_loginafter){
                                         TalsaRenUserAgree.talsaRenUserAgreeNotice_atLogin(context,userid);
                                     }

                                     // need_bind 0 takes the two-step confirmation route; any
                                     // other value saves the account in both local tables here.
                                     if(need_bind_str == 0){
                                         String user_name = json_data.getString("user_name");
                                         // These two values are read only to check that the keys
                                         // exist. If either is missing, getString throws and the
                                         // catch reports -1.
                                         json_data.getString("mobile");
                                         json_data.getString("twoConfirm");
                                         TalsaRenLogUtil.i(TAG,"进入登录7");
                                         // When twoConfirm returns true, the account is neither
                                         // stored nor reported here. When it returns false, the
                                         // account data is saved and the server reply is passed to
                                         // the listener.
                                         if (!TalsaRenLemonLogin.twoConfirm(context, json_data, "facebooksg", "facebook", userid, user_name, user_id, access_token, code, msg, result)) {
                                         TalsaRenLemonLogin.Datastorage(context,"facebooksg", userid, user_name, user_id,	access_token);
                                         facebook_listener.onComplete("facebook", code, msg, result);
                                         }

                                     }else{
                                         // Inserts a row when isHaveLemonColumn returns true for
                                         // the server user id and updates the existing data when
                                         // it returns false.
                                         if( TalsaRen.db.isHaveLemonColumn(userid)){
                                             TalsaRenLogUtil.i(TAG,userid );
                                             TalsaRenLogUtil.i(TAG,"进行插入");
                                             TalsaRen.db.insert_lemonaccount_pwd("facebook", nick_name,
                                                     user_id, access_token, userid);

                                         }else{
                                             if(!TalsaRen.db.isHaveLemonColumn(userid)){
                                                 TalsaRenLogUtil.i(TAG,"进行修改");
                                                 TalsaRen.db.updateLemonData("facebook", nick_name, user_id,
                                                         access_token, userid);

                                             }
                                         }
                                         // The second table is only inserted into while it is
                                         // empty; otherwise its data is updated with the same
                                         // values.
                                         Cursor cursorTwice = TalsaRen.db.select_lemonaccountTwice();
                                         if(cursorTwice.getCount()==0){
                                             TalsaRen.db.insert_lemonaccount_pwdTwice("facebook",nick_name,
                                                     user_id,access_token,userid );
                                         }else{
                                             TalsaRen.db.updateLemonDataTwice("facebook", nick_name,user_id,
                                                     access_token, userid);
                                         }
                                         // Closed here because this method opened the cursor.
                                         cursorTwice.close();
                                         facebook_listener.onComplete("facebook", code, msg, result);

                                     }
                                 }
                            } catch (Exception e) {
                                // Besides the direct stop at the top, a dismiss message also goes
                                // through the shared handler before -1 is reported with the
                                // exception's message.
                                Message msg_exception = new Message();
                                msg_exception.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
                                TalsaRen.TalsaRenHandler.sendMessage(msg_exception);

                            	TalsaRenExceptionUtil.handle(e);
                                facebook_listener.onComplete("facebook", -1, e.getMessage(), "");
                            }
                    }else{
                        TalsaRenMyToast.showMessage(context,  msg);
                        facebook_listener.onComplete("facebook", code, msg, result);
                    }
                }
                @Override
                public void onIOException(IOException e) {
                    // Request failures map to fixed codes: -2 for IOException, -3 for
                    // FileNotFoundException and -4 for MalformedURLException. Each also dismisses
                    // the progress indicator both through the handler and directly.
                    Message msg = new Message();
                    msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
                    TalsaRen.TalsaRenHandler.sendMessage(msg);

                TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
                facebook_listener.onComplete("facebook", -2, e.getMessage(), "");
            }
                @Override
                public void onFileNotFoundException(FileNotFoundException e) {
                    Message msg = new Message();
                    msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
    				TalsaRen.TalsaRenHandler.sendMessage(msg);

                TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
                facebook_listener.onComplete("facebook", -3, e.getMessage(), "");
            }
                @Override
                public void onMalformedURLException(MalformedURLException e) {
                    Message msg = new Message();
                    msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
    				TalsaRen.TalsaRenHandler.sendMessage(msg);

                TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
                facebook_listener.onComplete("facebook", -4, e.getMessage(), "");
            }
             });
    }
    /**
     * Watches the WebView's page loads. It shows and hides the progress indicator around each
     * page, turns load errors into a -1 report and asks the user about certificate errors. It also
     * intercepts the redirect URL to continue the login outside the WebView.
     */
    private class TYWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load every link itself, so the redirect still
            // reaches onPageStarted, where it is caught.
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any load error ends the whole flow: the dialog closes and the listener gets -1 with
            // a fixed message.
            dismiss();
            TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();

            IfacebookLoginListener.onComplete("facebook", -1, "Network error.", "");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.e("onPageStarted",url+"开始加载界面。。。。。");

            // Started for every page, and stopped again in onPageFinished.
            TalsaRenProgressDialogUtil.getInstance().startProgressDialog(payContent);

            Log.e("onPageStarted",url+"......1");
            Log.e("onPageStarted", TalsaRenAdstrack.callbackurl_fb+"......TalsaRenAdstrack.callbackurl_fb");
            // Only the redirect URL is intercepted. For example, loading callbackurl_fb followed
            // by ?code=abc stops the page and yields code abc.
            if (url.startsWith(TalsaRenAdstrack.callbackurl_fb)) {
                view.cancelLongPress();
                view.stopLoading();
                Log.e("onPageStarted",url+"......2");
                Uri uri = Uri.parse(url);
                final String code = uri.getQueryParameter("code");
                Log.e("onPageStarted", TalsaRenHttpConstant.fb_ACCESS_TOKEN+code+"......3");
                Log.e(TAG, TalsaRenHttpConstant.fb_ACCESS_TOKEN+code);
                // The dialog closes before the token exchange runs, so the result arrives only
                // through the listener.
                dismiss();
                // Exchange the authorization code for an access token off the UI thread
                new Thread(){
                    public void run(){
                        // A redirect without a code query parameter does nothing further here.
                        if (code != null ) {
                            final Bundle tokenParameters = new Bundle();
                            tokenParameters.putString("client_id", TalsaRenAdstrack.AppId_fb);
                            tokenParameters.putString("redirect_uri",TalsaRenAdstrack.callbackurl_fb);
                            tokenParameters.putString("client_secret",TalsaRenAdstrack.APPSecret_fb);
                            // client_secret travels in the query string, and the code is appended
                            // after encodeUrl's output.
                            String json = TalsaRenHttpsUtil.HttpsPost(TalsaRenHttpConstant.fb_ACCESS_TOKEN+TalsaRenUtil.encodeUrl(tokenParameters)+"&code="+code, "");
                            if(json != null){
                                try {
                                    JSONObject object = new JSONObject(json);
                                    // If the reply lacks access_token, the error is only logged
                                    // and the profile request below still runs with the current
                                    // value of the static token.
                                    token = object.getString("access_token");
                                } catch (Exception e) {
                                    Log.e(TAG, "FBtoken-Exception="+e.getMessage());
                                }
                                final Bundle parameters = new Bundle();
                                parameters.putString("access_token",	token);
                                // The profile reply supplies the id used as mob_id and the name
                                // kept in nick_name, then hands off to FaceBook_autoRegist with
                                // the activity as its context.
                                TalsaRen.asyncRequestWithoutTicket(TalsaRenHttpConstant.fb_user, parameters, "GET", new TalsaRen.IRequestWithoutTicketListener() {

                                    // Failures here use the same -4, -2 and -3 codes as the
                                    // registration request.
                                    @Override
                                    public void onMalformedURLException(MalformedURLException e) {
                                        TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
                                        IfacebookLoginListener.onComplete("facebook", -4, e.getMessage(), "");
                                    }

                                    @Override
                                    public void onIOException(IOException e) {
                                        TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
                                        IfacebookLoginListener.onComplete("facebook", -2, e.getMessage(), "");
                                    }

                                    @Override
                                    public void onFileNotFoundException(FileNotFoundException e) {
                                        TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
                                        IfacebookLoginListener.onComplete("facebook", -3, e.getMessage(), "");
                                    }

                                    @Override
                                    public void onComplete(String response) {
                                        TalsaRenLogUtil.i(TAG, "FB-response:"+response);
                                        try {
                                              JSONObject jsonObject = new JSONObject(response);
                                              String mob_id = jsonObject.getString("id");
                                         	  nick_name =  jsonObject.getString("name");
                                              FaceBook_autoRegist(payContent, mob_id,	token, IfacebookLoginListener);
                                        } catch (Exception e) {

                                        	// A parse failure here only goes to the exception
                                        	// utility; the listener is not called.
                                        	TalsaRenExceptionUtil.handle(e);
                                        }
                                    }
                                });

                            }else{
                                // A null body from the token exchange stops the progress indicator
                                // and shows a generic message without calling the listener.
                                TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
                                TalsaRenMyToast.showMessage(payContent, "facebook error");
                            }
                        }
                    }
                }.start();
            }
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();

            TalsaRenLogUtil.i(TAG,"11111");
            // The background is cleared and the WebView is shown only now, so the page appears
            // once it has rendered.
            mContent.setBackgroundColor(Color.TRANSPARENT);
            mWebView.setVisibility(View.VISIBLE);
        }
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            AlertDialog.Builder ab = new AlertDialog.Builder(payContent);
            String message;
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
					message = "The certificate authority is not trusted.";
					break;
                case SslError.SSL_EXPIRED:
					message = "The certificate has expired.";
					break;
                case SslError.SSL_IDMISMATCH:
					message = "The certificate Hostname mismatch.";
					break;
                case SslError.SSL_NOTYETVALID:
					message = "The certificate is not yet valid.";
					break;
                case SslError.SSL_DATE_INVALID:
					message = "The date of the certificate is invalid";
					break;
                default:
                    message = "A generic error occurred";
                    break;
            }
            // For example, an expired certificate shows "The certificate has expired. Do you want
            // to continue anyway?"
            message = message + " Do you want to continue anyway?";
            ab.setTitle("SSL Certificate Error");
            ab.setMessage(message);
			ab.setPositiveButton("continue", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                }
            });
			ab.setNegativeButton("cancel",  new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            
            });
			final AlertDialog dialog = ab.create();
            dialog.show();
        }
    }
}
