/*
 * Handles the server reply to a guest login. onComplete dismisses the progress dialog and toasts a
 * non-zero code. On code 0 it calls TalsaRenAdstrack.get_adsTrack, closes
 * TalsaRenLemonLoginCenterTwice.dialog, posts NoticeShow, parses the body into the
 * TalsaRen.LOGIN_AUTH_* statics and writes the account through TalsaRen.db. A failure inside that
 * code 0 work overwrites the code, msg and data parameters, so a single listener call at the end
 * of onComplete reports every outcome under the type "guest". need_bind 0 stores the server's
 * user_name under type "lemon"; any other value builds a language-dependent guest name and stores
 * it under type "guest".
 */
package com.quavoto;

import android.content.Context;
import android.database.Cursor;
import android.os.Message;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.ad.TalsaRenADSetting;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.quavoto.useragree.TalsaRenUserAgree;
import com.quavoto.useragree.TalsaRenUserAgreeSharedPreferences;
import com.quavoto.useragree.TalsaRenUserAgreeShow;
import com.talralio.constant.TalsaRenHandlerMessageNum;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Unlike the Facebook and Google listeners, this class never returns early from onComplete, so its
 * last statement always runs.
 */
class TalsaRenLemonLoginCenterTwiceGuestRequestListener implements TalsaRen.IRequestListener {
    /**
     * Passed to the toast, ads-track, agreement and AfEvent calls, and sent as the obj of
     * NoticeShow.
     */
    private final Context context;
    /**
     * Called once per callback with "guest" as the type.
     */
    private final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener;

    TalsaRenLemonLoginCenterTwiceGuestRequestListener(Context context,
                                                       final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener) {
        this.context = context;
        this.lemonloginCenterListener = lemonloginCenterListener;
    }


    @Override
    public void onComplete(int code, String msg, String data) {
        Message pd_msg = new Message();
        pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
        // Sent before the code check, so the progress dialog closes on every reply.
        TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
        // Only the toast happens here; the error code reaches the listener through the shared call
        // at the end of the method.
        if (code != 0) {
            TalsaRenMyToast.showMessage(context, msg);
        }
        if (code == 0) {
            // Runs before parsing, so it is called for every code 0 reply, even one whose body
            // later fails.
            TalsaRenAdstrack.get_adsTrack(context, TalsaRen.GAME_ID,
                    TalsaRen.UNION_ID, TalsaRen.ActionNameAutoRegist);
            TalsaRenLemonLoginCenterTwice.dialog.dismiss();

            Message noticeMsg = new Message();
            noticeMsg.what = TalsaRenHandlerMessageNum.NoticeShow;
            noticeMsg.obj = context;
            TalsaRen.TalsaRenHandler.sendMessage(noticeMsg);

            try {
                JSONObject jsonObject = TalsaRenUtil.parseJson(data);
                String userid = jsonObject.getString("user_id");
                String token = jsonObject.getString("sign");
                TalsaRen.LOGIN_AUTH_USERID = userid;
                TalsaRen.LOGIN_AUTH_TOKEN = token;
                TalsaRen.LOGIN_AUTH_DATA = data;
                boolean flag = TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeGetBool(context, userid);
                TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice","当前用户的userId："+userid);
                TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice","当前用户的UserAgree："+flag);
                if (!flag&& TalsaRenUserAgreeShow.useragree_showin_loginafter) {
                    TalsaRenUserAgree.talsaRenUserAgreeNotice_atLogin(context,userid);
                }
                String need_bind_str = jsonObject.getString("need_bind");
                // need_bind is read as a string and then parsed, so "1" gives 1, while a value
                // such as "x" throws NumberFormatException and ends in the catch with -1.
                int need_bind = Integer.parseInt(need_bind_str);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("userid", userid);
                // The login event fires only after need_bind parses. A reply with a bad need_bind
                // therefore reaches the catch without any AfEvent, unlike in the social listeners.
                TalsaRen.AfEvent(context, "login", map);

                if(need_bind == 0) {

                    // On this path user_name fills both the nick and the name arguments, and
                    // TalsaRen.LOGIN_AUTH_TOKEN takes the place where the social listeners pass
                    // person_pwd.
                    String user_name = jsonObject.getString("user_name");

                    if (TalsaRen.db.isHaveLemonColumn(userid)) {
                        if (!TalsaRen.db.isHaveLemonColumnTypeGuest("guest")) {
                            TalsaRen.db.updateLemonDataGuest("lemon", user_name, user_name, TalsaRen.LOGIN_AUTH_TOKEN, userid);
                            TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "11111111");
                        } else {
                            TalsaRen.db.insert_lemonaccount_pwd("lemon", user_name, user_name, TalsaRen.LOGIN_AUTH_TOKEN,  userid);
                            TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "2222222");
                        }
                    } else if (!TalsaRen.db.isHaveLemonColumn(userid)) {
                        TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "33333333");
                        TalsaRen.db.updateLemonData("lemon", user_name, user_name, TalsaRen.LOGIN_AUTH_TOKEN,  userid);
                    }
                    // The cursor is closed before writing. With 0 rows
                    // insert_lemonaccount_pwdTwice runs, and otherwise updateLemonDataTwice runs.
                    Cursor twice = TalsaRen.db.select_lemonaccountTwice();
                    int twiceCount = twice.getCount();
                    twice.close();
                    if (twiceCount == 0) {
                        TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "4444444");
                        TalsaRen.db.insert_lemonaccount_pwdTwice("lemon", user_name, user_name, TalsaRen.LOGIN_AUTH_TOKEN, userid);
                    } else {
                        TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "555555555");
                        TalsaRen.db.updateLemonDataTwice("lemon", user_name, user_name, TalsaRen.LOGIN_AUTH_TOKEN, userid);
                    }
                }else {

                    // Guest display name: localized "guest" prefix followed by the user id
                    StringBuilder sb = new StringBuilder();
                    // GAME_LANG is checked for Chinese first and USER_LANG for Thai second. With
                    // user id 1001, GAME_LANG "zh-cn" and USER_LANG "th" give "游客1001", while
                    // GAME_LANG "en" and USER_LANG "th" give "เกสท์1001". A null GAME_LANG throws
                    // here and ends in the catch.
                    if (TalsaRen.GAME_LANG.equals("zh-cn") || TalsaRen.GAME_LANG.equals("zh-sg")) {
                        sb.append("游客").append(userid);
                    } else if (TalsaRen.USER_LANG.equals("th")) {
                        sb.append("เกสท์").append(userid);
                    } else if (TalsaRen.GAME_LANG.equals("zh-tw") || TalsaRen.GAME_LANG.equals("zh-tw5")) {
                        sb.append("遊客").append(userid);
                    } else {
                        sb.append("Guest").append(userid);
                    }
                    if (TalsaRen.db.isHaveLemonColumn(userid)) {
                        if (!TalsaRen.db.isHaveLemonColumnTypeGuest("guest")) {
                            // The built guest name becomes the nick, while the name argument comes
                            // from TalsaRenLemonLoginCenterTwice.person_name rather than from the
                            // reply.
                            TalsaRen.db.updateLemonDataGuest("guest", sb.toString(), TalsaRenLemonLoginCenterTwice.person_name,
                                    TalsaRen.LOGIN_AUTH_TOKEN, userid);
                        } else {
                            TalsaRen.db.insert_lemonaccount_pwd("guest", sb.toString(), TalsaRenLemonLoginCenterTwice.person_name,
                                    TalsaRen.LOGIN_AUTH_TOKEN, userid);
                        }

                    } else if (!TalsaRen.db.isHaveLemonColumn(userid)) {
                        TalsaRen.db.updateLemonData("guest", sb.toString(), TalsaRenLemonLoginCenterTwice.person_name,
                                TalsaRen.LOGIN_AUTH_TOKEN, userid);
                    }
                    // The same count-then-close step as on the need_bind 0 path decides between
                    // the insert and the update for the guest row.
                    Cursor twice = TalsaRen.db.select_lemonaccountTwice();
                    int twiceCount = twice.getCount();
                    twice.close();
                    if (twiceCount == 0) {
                        TalsaRen.db.insert_lemonaccount_pwdTwice("guest", sb.toString(), TalsaRenLemonLoginCenterTwice.person_name,
                                TalsaRen.LOGIN_AUTH_TOKEN, userid);
                    } else {
                        TalsaRen.db.updateLemonDataTwice("guest", sb.toString(), TalsaRenLemonLoginCenterTwice.person_name,
                                TalsaRen.LOGIN_AUTH_TOKEN, userid);
                    }
                }
            } catch (Exception e) {
                // A failed parse resends what=4 and logs. The listener below is then called with
                // -1 and empty data.
                Message exception_msg = new Message();
                exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
                TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
                TalsaRenUtil.logd("TalsaRenLemonLoginCenterTwice",
                        ":Parse Json error:" + e.getMessage());
                // Overwriting the parameters lets the final call carry the failure. For example, a
                // reply without "sign" reaches the listener as -1 with the JSONException message.
                code = -1;
                msg = e.getMessage();
                data = "";
            }
            // Runs for every code 0 reply, whether the parse and storage succeeded or not.
            TalsaRenADSetting.adLogin(context);
        }
        // For a non-zero code the server's code, msg and data pass through unchanged. For code 0
        // the listener gets either the original values or the -1 values set in the catch.
        lemonloginCenterListener.onComplete("guest", code, msg, data);
    }

    @Override
    public void onIOException(IOException e) {
        Message exception_msg = new Message();
        exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
        TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
        // Transport failures skip the toast and the login-dialog dismissal and report -2 with
        // empty data.
        lemonloginCenterListener.onComplete("guest", -2, e.getMessage(), "");
    }

    @Override
    public void onFileNotFoundException(FileNotFoundException e) {
        Message exception_msg = new Message();
        exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
        TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
        // -3 keeps this case apart from the -2 of onIOException.
        lemonloginCenterListener.onComplete("guest", -3, e.getMessage(), "");
    }

    @Override
    public void onMalformedURLException(MalformedURLException e) {
        Message exception_msg = new Message();
        exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
        TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
        // -4 is the last transport code; here too TalsaRenLemonLoginCenterTwice.dialog stays as it
        // is.
        lemonloginCenterListener.onComplete("guest", -4, e.getMessage(), "");
    }

}
