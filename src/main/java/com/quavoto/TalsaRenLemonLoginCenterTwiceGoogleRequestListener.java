/*
 * Handles the server reply to a Google login request in the same way as the Facebook listener, but
 * reports the type "googleplus" and stores through Datastorage with "googlesg". onComplete first
 * posts ProgressDialogDismiss and then takes one of two branches on the code. A non-zero code is
 * toasted and forwarded unchanged. Code 0 closes the shared login dialog, posts NoticeShow, sets
 * the TalsaRen.LOGIN_AUTH_* statics from the JSON body and stores the account, using
 * TalsaRenLemonLoginCenterTwice's person_* statics on the need_bind path that is not 0. Each
 * transport callback dismisses the progress dialog and reports its own negative code with empty
 * data.
 */
package com.quavoto;

import android.content.Context;
import android.database.Cursor;
import android.os.Message;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.ad.TalsaRenADSetting;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.quavoto.authorization.TalsaRenLemonLogin;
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
 * Request listener for the Google login. The listener is notified of every response (-1 when a
 * code 0 response fails to parse or store) and of a transport failure (-2, -3, -4). A non-zero
 * code also shows a toast.
 */
class TalsaRenLemonLoginCenterTwiceGoogleRequestListener implements TalsaRen.IRequestListener {
    /**
     * Used for the toast, AfEvent, agreement lookup and storage calls, and carried as the obj of
     * the NoticeShow message.
     */
    private final Context context;
    /**
     * Receives every result with "googleplus" as the login type.
     */
    private final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener;

    TalsaRenLemonLoginCenterTwiceGoogleRequestListener(Context context,
                                                        final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener) {
        this.context = context;
        this.lemonloginCenterListener = lemonloginCenterListener;
    }


    @Override
    public void onComplete(int code, String msg, String data) {
        TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "code:" + code);
        TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "msg:" + msg);
        // The response carries the login sign, so only its presence is logged
        TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "data:" + (data == null ? "null" : "<" + data.length() + " chars>"));
        Message pd_msg = new Message();
        pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
        // This is sent before either branch, so the progress dialog closes for every server reply.
        TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
        // code is not reassigned between the two checks, so exactly one of the two blocks runs per
        // reply.
        if (code != 0) {
            TalsaRenMyToast.showMessage(context, msg);
            lemonloginCenterListener.onComplete("googleplus", code, msg, data);
        }
        if (code == 0) {
            // The shared login dialog is closed only on success; the error branch above leaves it
            // open.
            TalsaRenLemonLoginCenterTwice.dialog.dismiss();

            Message noticeMsg = new Message();
            noticeMsg.what = TalsaRenHandlerMessageNum.NoticeShow;
            noticeMsg.obj = context;
            // Posted before the body is parsed, so a malformed body still triggers the notice.
            TalsaRen.TalsaRenHandler.sendMessage(noticeMsg);

            try {
                // A missing key, a non-integer need_bind or a storage error jumps to the catch,
                // where the listener hears -1.
                JSONObject json_data = new JSONObject(data);
                final String userid = json_data.getString("user_id");
                String token = json_data.getString("sign");
                // getInt fails on a value that is neither a number nor a numeric string, and that
                // failure ends in the catch with -1.
                int need_bind_str = json_data.getInt("need_bind");
                // These statics are written before storage, so a storage failure below still
                // leaves them set to this reply.
                TalsaRen.LOGIN_AUTH_USERID = userid;
                TalsaRen.LOGIN_AUTH_TOKEN = token;
                TalsaRen.LOGIN_AUTH_DATA = data;
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("userid", userid);
                TalsaRen.AfEvent(context, "login", map);
                boolean flag = TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeGetBool(context, userid);
                TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice","当前用户的userId："+userid);
                TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice","当前用户的UserAgree："+flag);
                // The agreement notice shows only when the per-user flag is false and
                // useragree_showin_loginafter is true.
                if (!flag && TalsaRenUserAgreeShow.useragree_showin_loginafter) {
                    TalsaRenUserAgree.talsaRenUserAgreeNotice_atLogin(context,userid);
                }
                if (need_bind_str == 0) {
                    String user_name = json_data.getString("user_name");
                    // Required fields: a missing one fails the login through the catch below
                    json_data.getString("mobile");
                    json_data.getString("twoConfirm");
                    TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "进入登录7");
                    // The stored type is "googlesg", which differs from the "googleplus" reported
                    // to the listener.
                    TalsaRenLemonLogin.Datastorage(context, "googlesg", userid, user_name,
                            TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_pwd);
                    lemonloginCenterListener.onComplete("googleplus", code, msg, data);

                }else {
                    if (TalsaRen.db.isHaveLemonColumn(userid)) {
                        TalsaRen.db.insert_lemonaccount_pwd("googleplus", TalsaRenLemonLoginCenterTwice.person_nick,
                                TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_pwd,  userid);
                    } else if (!TalsaRen.db.isHaveLemonColumn(userid)) {
                        TalsaRen.db.updateLemonData("googleplus", TalsaRenLemonLoginCenterTwice.person_nick,
                                TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_pwd,  userid);
                    }
                    // Only the row count is needed, so the cursor is closed right away. A count of
                    // 0 leads to insert_lemonaccount_pwdTwice, and any other count to
                    // updateLemonDataTwice.
                    Cursor twice = TalsaRen.db.select_lemonaccountTwice();
                    int twiceCount = twice.getCount();
                    twice.close();
                    if (twiceCount == 0) {
                        TalsaRen.db.insert_lemonaccount_pwdTwice("googleplus", TalsaRenLemonLoginCenterTwice.person_nick,
                                TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_pwd, userid);
                    } else {
                        TalsaRen.db.updateLemonDataTwice("googleplus", TalsaRenLemonLoginCenterTwice.person_nick,
                                TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_pwd, userid);
                    }
                    // The raw data string is forwarded unchanged, so the listener can read fields
                    // such as user_id itself.
                    lemonloginCenterListener.onComplete("googleplus", code, msg, data);
                }
            } catch (Exception e) {
                // The failure resends what=4 and passes the exception to TalsaRenExceptionUtil,
                // and the listener hears -1.
                Message exception_msg = new Message();
                exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
                TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
                TalsaRenExceptionUtil.handle(e);
                // The message of the exception replaces the server msg, and data becomes empty.
                lemonloginCenterListener.onComplete("googleplus", -1, e.getMessage(), "");
            }
            // Runs for every code 0 reply, including one that fell into the catch above.
            TalsaRenADSetting.adLogin(context);
        }
    }

    @Override
    public void onIOException(IOException e) {
        // No toast is shown for transport failures; the listener receives -2 and the exception
        // message.
        Message exception_msg = new Message();
        exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
        TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
        lemonloginCenterListener.onComplete("googleplus", -2, e.getMessage(), "");
    }

    @Override
    public void onFileNotFoundException(FileNotFoundException e) {
        Message exception_msg = new Message();
        exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
        TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
        // -3 separates this case from the -2 reported by onIOException.
        lemonloginCenterListener.onComplete("googleplus", -3, e.getMessage(), "");
    }

    @Override
    public void onMalformedURLException(MalformedURLException e) {
        Message exception_msg = new Message();
        exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
        TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
        // -4 completes the set of transport codes; in all three callbacks the login dialog is not
        // closed.
        lemonloginCenterListener.onComplete("googleplus", -4, e.getMessage(), "");
    }

}
