/*
 * Installs the SDK's shared main-thread Handler in TalsaRen.TalsaRenHandler and dispatches its
 * messages by msg.what to UI work: a JavaScript callback in the person-center WebView,
 * registration-code prompts and alerts, spinner and floating-view show and hide, login, binding
 * and confirmation screens, notices, version updates, and AppsFlyer initialization with
 * login-streak events. Work reaches it as messages, with data passed in msg.obj, which several
 * cases cast to a fixed type without checking. The handler is built only once, and whichever of
 * checkHandler or TalsaRen_HandlerManage runs first while the field is null decides which handler
 * is kept.
 */
package com.talsaren.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.PopupWindow;

import com.renvonix.TalsaRenMyfloatView;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.TimeSherUtils;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.webview.personcenter.TalsaRenWebviewPersonCenter;
import com.quavoto.TalsaRenLemonLoginCenter;
import com.quavoto.authorization.TalsaRenLemonBtn.TalsaRenLemonBtnMobileBind;
import com.quavoto.authorization.LemonGametwoConfirm;
import com.quavoto.regcode.TalsaRenCheckRegCode;
import com.quavoto.util.TalsaRenLemonVersionManage;
import com.eltelio.afsdk.AFsdk;
import com.galdeno.TalsaRenDBHelper;
import com.talralio.TalsaRenTalraLio;
import com.talralio.constant.TalsaRenHandlerMessageNum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TalsaRenHandlerManage {

    private static String TAG = TalsaRenHandlerManage.class.getSimpleName();

    private static String escapeJsString(Object value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '%' || c == '<' || c == '>'
                    || c == '\u2028' || c == '\u2029') {
                // Four lowercase hex digits always suffice, because a Java char is at most 0xFFFF.
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * new Handler() binds to the calling thread's Looper and throws a RuntimeException on a thread
     * without one, after which the catch leaves the field null. When it succeeds on a non-main
     * thread, TalsaRen_HandlerManage later sees a non-null field and does not install its
     * main-looper handler.
     */
    static void checkHandler() {
        try {
            if (TalsaRen.TalsaRenHandler == null) {

                TalsaRen.TalsaRenHandler = new Handler();
            }
        } catch (Exception e) {
            TalsaRenExceptionUtil.handle(e);
            TalsaRen.TalsaRenHandler = null;
        }
    }

    /**
     * Only the first call made while the field is null installs the handler, so the context
     * captured by the cases below is the one passed to that first call; later calls change
     * nothing.
     */
    public static void TalsaRen_HandlerManage(final Context context) {
        if (TalsaRen.TalsaRenHandler == null) {
            TalsaRen.TalsaRenHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case TalsaRenHandlerMessageNum.webviewJs:
                            TalsaRenLogUtil.i(TAG, "webview js我进来了...");
                            // Calls the function named by funcJs with the escaped image link and
                            // name as its two string arguments; for example, funcJs f, link a.png
                            // and name x give javascript:f('a.png','x'). funcJs itself is not
                            // escaped, so it must already be a plain function expression.
                            TalsaRenWebviewPersonCenter.mWebView.loadUrl("javascript:"
                                    + TalsaRenWebviewPersonCenter.funcJs + "('"
                                    + escapeJsString(TalsaRenWebviewPersonCenter.imageLink)
                                    + "','" + escapeJsString(TalsaRenWebviewPersonCenter.Image_name) + "')");
                            // The log line prints the values before escaping.
                            TalsaRenLogUtil.i(TAG, "javascript:" + TalsaRenWebviewPersonCenter.funcJs + "('"
                                    + TalsaRenWebviewPersonCenter.imageLink + "','"
                                    + TalsaRenWebviewPersonCenter.Image_name + "')");
                            break;
                        case 13:
                            TalsaRenLogUtil.i(TAG, "我要开始输入激活码了..");
                            // Starts registration-code entry on the context captured when the
                            // handler was installed, not on any context carried in the message.
                            TalsaRenCheckRegCode.TalsaRenCheckRegCode(context);
                            break;
                        case 14:
                            // msg.obj must be the alert's message String. The alert is shown only
                            // while TalsaRenCheckRegCode.ctx is set and, cast to an Activity, is
                            // not finishing.
                            if (TalsaRenCheckRegCode.ctx != null) {
                                String message = (String) msg.obj;
                                AlertDialog regCodeAlert = TalsaRenCheckRegCode.showAlert(
                                        TalsaRenCheckRegCode.ctx, message);
                                if (regCodeAlert != null
                                        && !((Activity) TalsaRenCheckRegCode.ctx).isFinishing()) {
                                    regCodeAlert.show();
                                }
                            }
                            break;
                        case 17:
                            // Same guard as case 14, but the no-code alert takes no message text.
                            if (TalsaRenCheckRegCode.ctx != null) {
                                String obj = (String) msg.obj;
                                AlertDialog regCodeAlert = TalsaRenCheckRegCode
                                        .showAlertHaveNoRegCode(TalsaRenCheckRegCode.ctx);
                                if (regCodeAlert != null
                                        && !((Activity) TalsaRenCheckRegCode.ctx).isFinishing()) {
                                    regCodeAlert.show();
                                }
                            }
                            break;
                        case TalsaRenHandlerMessageNum.ProgressDialogShow:
                            // Show and dismiss are skipped while TalsaRen.mSpinner is null, so
                            // these messages have no effect before the spinner is created.
                            if (TalsaRen.mSpinner != null) {
                                TalsaRen.mSpinner.show();
                            }
                            break;
                        case TalsaRenHandlerMessageNum.ProgressDialogDismiss:
                            if (TalsaRen.mSpinner != null) {
                                TalsaRen.mSpinner.dismiss();
                            }
                            break;
                        // obj must be a HashMap holding these keys. "code" must map to an Integer,
                        // because unboxing a missing entry throws NullPointerException. The
                        // confirmation is shown on TalsaRen.LM_ctx.
                        case TalsaRenHandlerMessageNum.twoConfirm:
                            HashMap<Object, Object> map2 = (HashMap<Object, Object>) msg.obj;

                            String dbtype = (String) map2.get("dbtype");
                            Log.i(TAG, dbtype + "...");
                            String type = (String) map2.get("type");
                            String userid = (String) map2.get("userid");
                            String username = (String) map2.get("username");
                            String usernames = (String) map2.get("usernames");
                            String userpwd = (String) map2.get("userpwd");
                            int code = (Integer) map2.get("code");
                            String messages = (String) map2.get("message");
                            String data = (String) map2.get("data");
                            String mobile = (String) map2.get("mobile");
                            Context context1 = (Context) map2.get("ctx");

                            Log.i(TAG, dbtype + "..." + type + "..." + userid + "...." + username + "..." + usernames
                                    + "..." + code + "..." + messages + "..." + data + "..." + mobile);
                            LemonGametwoConfirm.lemonGametwoConfirm(TalsaRen.LM_ctx, dbtype,type,
                                    userid, username, usernames, userpwd, code, messages,
                                    data, mobile, TalsaRen.iLemonLoginCenterListener);
                            break;
                        // Same map layout as code 19, without "mobile". TalsaRen.LM_ctx must be
                        // an Activity for the cast.
                        case TalsaRenHandlerMessageNum.MobileBind:
                            HashMap<Object, Object> map3 = (HashMap<Object, Object>) msg.obj;
                            String dbtype3 = (String) map3.get("dbtype");
                            String type3 = (String) map3.get("type");
                            String userid3 = (String) map3.get("userid");
                            String username3 = (String) map3.get("username");
                            String usernames3 = (String) map3.get("usernames");
                            String userpwd3 = (String) map3.get("userpwd");
                            int code3 = (Integer) map3.get("code");
                            String messages3 = (String) map3.get("message");
                            String data3 = (String) map3.get("data");

                            Context context2 = (Context) map3.get("ctx");

                            TalsaRenLemonBtnMobileBind.TalsaRenLemonbtnMobileBind((Activity) TalsaRen.LM_ctx, dbtype3,
                                    type3, userid3, username3, usernames3, userpwd3, code3, messages3, data3,
                                    TalsaRen.iLemonLoginCenterListener);
                            break;

                        case TalsaRenHandlerMessageNum.appsflyerMsg:
                            // The AppsFlyer dev key is read from the database only when no key has
                            // been set yet and isHaveColumn returns false for the appsFlyer
                            // channel in the segment; in that case the value under number1 of the
                            // default union config becomes the key.
                            if (TalsaRenAdstrack.devKey == null) {
                                if (!TalsaRen.db.isHaveColumn(TalsaRenTalraLio.segment,
                                        TalsaRenTalraLio.appsFlyer_channel)) {
                                    HashMap map = TalsaRenDBHelper.select_defaultunionConfig_allvalue(
                                            TalsaRenTalraLio.segment, TalsaRenTalraLio.appsFlyer_channel);
                                    TalsaRenAdstrack.devKey = map.get("number1").toString();
                                    TalsaRenLogUtil.i(TAG, "从数据库取appsflyer数据");
                                }
                            }
                            // Runs on each appsflyerMsg with the current key, whether or not it
                            // was just loaded, using the device's Android id.
                            AFsdk.AfLongtuinit(context, TalsaRenAdstrack.devKey,
                                    TalsaRenUtil.getLocalAndroidId(context));

                            // A build level of 0 is skipped, and a level of 24 or higher sends a
                            // 7.0Higher event carrying the level under os.
                            if (DeviceInfo.getBuildLevel() != 0) {
                                if (DeviceInfo.getBuildLevel() >= 24) {
                                    Map<String, Object> mapos = new HashMap<String, Object>();
                                    mapos.put("os", DeviceInfo.getBuildLevel());
                                    AFsdk.AflongtuEvent(context, "7.0Higher", mapos);
                                }
                            }

                            // The streak events below need both the configured timetype and the
                            // stored timertask value; if either is null or empty, the case ends
                            // here.
                            if (TalsaRenAdstrack.timetype == null || TalsaRenAdstrack.timetype.equals("")
                                    || TimeSherUtils.getString(context, "timertask") == null
                                    || TimeSherUtils.getString(context, "timertask").equals("")) {
                                break;
                            }
                            // 逗号分隔（多个）
                            if (TalsaRenAdstrack.timetype.contains(",")) {
                                // Each comma-separated entry is parsed as an int and compared
                                // numerically with the stored value, which must also parse; a
                                // non-numeric entry, including one with spaces, throws
                                // NumberFormatException. For example, timetype 3,7 with timertask
                                // 7 sends one event, 7days Open, and logs a miss for 3.
                                String[] srcStr_Array = TalsaRenAdstrack.timetype.split(",");

                                for (int k = 0; k < srcStr_Array.length; k++) {
                                    int source = Integer.parseInt(srcStr_Array[k]);
                                    Log.i(TAG, "aaaa" + source);
                                    if (source == Integer.valueOf(TimeSherUtils.getString(context, "timertask"))) {

                                        Map<String, Object> mapos = new HashMap<String, Object>();
                                        mapos.put("timertask", "1");
                                        AFsdk.AflongtuEvent(context, source + "days Open", mapos);
                                        Log.i(TAG, "成功上报连续登录：" + source + "days Open");
                                    } else {
                                        Log.i(TAG, "失败");
                                    }
                                }
                            } else {
                                Log.i(TAG, "不带逗号");
                                // Without a comma the match is an exact string comparison, so 07
                                // does not match 7 here, although the comma path treats them as
                                // equal.
                                if (TalsaRenAdstrack.timetype
                                        .equals(TimeSherUtils.getString(context, "timertask"))) {
                                    Log.i(TAG, TimeSherUtils.getString(context, "timertask"));
                                    Log.i(TAG, "成功22");
                                    Map<String, Object> mapos = new HashMap<String, Object>();
                                    mapos.put("timertask", "1");
                                    AFsdk.AflongtuEvent(context, TimeSherUtils.getString(context, "timertask") + "days Open",
                                            mapos);
                                    Log.i(TAG,
                                            "成功上报连续登录：" + TimeSherUtils.getString(context, "timertask") + "days Open");

                                } else {
                                    Log.i(TAG, "失败11");
                                }
                            }

                            break;
                        case TalsaRenHandlerMessageNum.VersionUpdate:
                            // The version check runs only after latest_version has been set.
                            if (TalsaRenAdstrack.latest_version != null)
                                TalsaRenLemonVersionManage.talsaRenVersionManage(context,
                                        TalsaRenAdstrack.latest_version);
                            break;

                        case TalsaRenHandlerMessageNum.floatViewShow:
                            // 初始化悬浮窗口
                            HashMap<String, Object> floatViewMap = (HashMap<String, Object>) msg.obj;
                            // msg.obj must be a map with serverId as a String, ctx as the Activity
                            // to show on, and idArrayList as a list of Integers.
                            String serverId = (String) floatViewMap.get("serverId");
                            Context floatctx = (Context) floatViewMap.get("ctx");
                            @SuppressWarnings("unchecked")
                            ArrayList<Integer> idArrayList = (ArrayList<Integer>) floatViewMap.get("idArrayList");
                            // The old floating view is removed only when a new context is given,
                            // so a message with a null ctx leaves the current view in place.
                            if (TalsaRen.floatView != null && floatctx != null) {
                                TalsaRen.floatView.removeView();
                                TalsaRen.floatView = null;
                            }
                            // A new view is built and shown only if that activity is not
                            // finishing; if it is finishing, the old view is already gone and none
                            // replaces it.
                            if (floatctx != null && !((Activity) floatctx).isFinishing()) {
                                TalsaRen.floatView = new TalsaRenMyfloatView(floatctx, serverId, idArrayList);
                                TalsaRen.floatView.show(floatctx);
                            }
                            break;
                        case TalsaRenHandlerMessageNum.NoticeShow:
                            // msg.obj is the Context the notice is shown on.
                            Context NoticeCtx = (Context) msg.obj;
                            TalsaRen.lemonNotice(NoticeCtx);
                            break;
                        case TalsaRenHandlerMessageNum.floatViewDismiss:
                            // msg.obj must be an Activity or null, or the cast throws. Removal
                            // itself depends only on TalsaRen.floatView, which is cleared so that
                            // a repeated message does nothing.
                            Activity obj = (Activity) msg.obj;
                            TalsaRenLogUtil.i(TAG, "floatview进入移除方法");
                            if (TalsaRen.floatView != null) {

                                TalsaRenLogUtil.i(TAG, "floatview开始移除");
                                TalsaRen.floatView.removeView();
                                TalsaRen.floatView = null;
                            }
                            break;
                        case TalsaRenHandlerMessageNum.MainHandler:
                            // msg.obj is the Context the login center opens on.
                            Context ctx = (Context) msg.obj;
                            TalsaRenLemonLoginCenter.lemonLoginCenter(ctx, TalsaRen.iLemonLoginCenterListener);
                            break;
                        case TalsaRenHandlerMessageNum.popupwindowDismiss:
                            // msg.obj must be a non-null PopupWindow here, and a non-null Dialog
                            // in the next case; both cases close that UI on the main thread when
                            // posted from other threads.
                            PopupWindow popup = (PopupWindow) msg.obj;
                            popup.dismiss();
                            break;
                        case TalsaRenHandlerMessageNum.dialogDismiss:
                            Dialog dialog = (Dialog) msg.obj;
                            dialog.dismiss();
                            break;
                        default:
                            break;
                    }
                }
            };
        }

    }

}
