/*
 * Handles the result of a Facebook login request and reports it to a login-center listener under
 * the tag "facebook". onComplete first posts message 4 to the shared TalsaRen handler. On code 0
 * it then dismisses the shared login dialog, copies user_id, sign and the raw data into TalsaRen's
 * static login fields, and logs a login event. It may also show the user agreement, then saves the
 * account before calling the listener. The three exception callbacks post the same message 4 and
 * report fixed codes -2, -3 and -4 with the exception text and empty data.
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

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class FacebookLoginRequestListener implements TalsaRen.IRequestListener {

    final TalsaRenLemonLoginCenterTwiceLogin outer;
    /**
     * The context is passed on to the toast, the notice message, the event log, the user-agree
     * checks and account storage.
     */
    private final Context context;
    private final TalsaRen.ILemonLoginCenterListener listener;

    FacebookLoginRequestListener(TalsaRenLemonLoginCenterTwiceLogin o, Context context, TalsaRen.ILemonLoginCenterListener listener) {
        this.outer = o;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onComplete(int code, String message, String data) {
        //隐藏加载框
        TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "code:" + code);
        TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "msg:" + message);
        // Message 4 is posted before the code is checked, so the loading box is hidden on both
        // success and server error.
        Message pd_msg = new Message();
        pd_msg.what = 4;
        TalsaRen.TalsaRenHandler.sendMessage(pd_msg);

        // A non-zero code shows the server message as a toast and tells the listener that code.
        if (code == 0) {
            //取消登录弹框界面
            TalsaRenLemonLoginCenterTwice.dialog.dismiss();
            // Message 7 carries the context in obj, unlike message 4, which has no payload.
            Message noticeMsg = new Message();
            noticeMsg.what = 7;
            noticeMsg.obj = context;
            TalsaRen.TalsaRenHandler.sendMessage(noticeMsg);

            // If any field read below is missing, control lands in the catch. The listener then
            // hears -1, and the login dialog has already been dismissed.
            try {
                JSONObject json_data = new JSONObject(data);

                String userid = json_data.getString("user_id");
                String token = json_data.getString("sign");
                int need_bind_str = json_data.getInt("need_bind");

                // These statics are set before the need_bind branch, so they stay set even when a
                // later required field is missing and the listener hears -1.
                TalsaRen.LOGIN_AUTH_USERID = userid;
                TalsaRen.LOGIN_AUTH_TOKEN = token;
                TalsaRen.LOGIN_AUTH_DATA = data;

                Map<String, Object> map = new HashMap<String, Object>();
                map.put("userid", userid);
                // The event map holds only the user id, under the key userid.
                TalsaRen.AfEvent(context, "login", map);

                //UserAgree统计
                boolean flag = TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeGetBool(context, userid);
                TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "当前用户的userId：" + userid);
                TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "当前用户的UserAgree：" + flag);
                // The agreement notice is shown only when the stored flag for this user id is
                // false and useragree_showin_loginafter is on.
                if (!flag) {
                    if(TalsaRenUserAgreeShow.useragree_showin_loginafter){
                        TalsaRenUserAgree.talsaRenUserAgreeNotice_atLogin(context, userid);
                    }
                }

                // When need_bind is 0, the response must carry user_name, mobile and twoConfirm.
                // Any one missing skips the storage, and the listener hears -1 from the catch.
                if (need_bind_str == 0) {
                    String user_name = json_data.getString("user_name");
                    // 必需字段，缺失时抛出异常
                    json_data.getString("mobile");
                    json_data.getString("twoConfirm");
                    TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "进入登录7");
                    // The account is stored under the tag facebooksg with the server's user_name
                    // and the static person_name and person_pwd from
                    // TalsaRenLemonLoginCenterTwice, so those statics must be filled before this
                    // response arrives.
                    TalsaRenLemonLogin.Datastorage(context, "facebooksg", userid, user_name, TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_pwd);
                    listener.onComplete("facebook", code, message, data);
                } else {
//                  判断处理第一个表
                    if (TalsaRen.db.isHaveLemonColumn(userid)) {
                        TalsaRen.db.insert_lemonaccount_pwd("facebook", TalsaRenLemonLoginCenterTwice.person_nick, TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_pwd, userid);
                    } else if (!TalsaRen.db.isHaveLemonColumn(userid)) {
                        TalsaRen.db.updateLemonData("facebook", TalsaRenLemonLoginCenterTwice.person_nick, TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_pwd, userid);
                    }
//                  判断处理第二个表
                    Cursor cursorTwice = TalsaRen.db.select_lemonaccountTwice();
                    if ((cursorTwice.getCount() == 0)) {
                        TalsaRen.db.insert_lemonaccount_pwdTwice("facebook", TalsaRenLemonLoginCenterTwice.person_nick, TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_pwd, userid);
                    } else {
                        TalsaRen.db.updateLemonDataTwice("facebook", TalsaRenLemonLoginCenterTwice.person_nick, TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_pwd, userid);
                    }
                    // The cursor is closed before the listener is called.
                    cursorTwice.close();

                    listener.onComplete("facebook", code, message, data);

                }
            } catch (Exception e) {
                //隐藏加载框
                Message exception_msg = new Message();
                // Message 4 is posted again here, in addition to the one sent at the start of
                // onComplete.
                exception_msg.what = 4;
                TalsaRen.TalsaRenHandler.sendMessage(exception_msg);

                TalsaRenExceptionUtil.handle(e);
                // A parse or storage failure reports -1 with the exception text and empty data
                // instead of the server's data.
                listener.onComplete("facebook", -1, e.getMessage(), "");
            }
            //统计登录
            TalsaRenADSetting.adLogin(context);
        } else {
            // The server's message is shown unchanged and the original code and data are passed
            // through.
            TalsaRenMyToast.showMessage(context, message);
            listener.onComplete("facebook", code, message, data);
        }
    }

    @Override
    public void onIOException(IOException ex) {
        //隐藏加载框
        Message exception_msg = new Message();
        exception_msg.what = 4;
        TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
        // -2 marks an I/O failure and comes with empty data.
        listener.onComplete("facebook", -2, ex.getMessage(), "");
    }

    @Override
    public void onFileNotFoundException(FileNotFoundException ex) {
        //隐藏加载框
        Message exception_msg = new Message();
        exception_msg.what = 4;
        TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
        // -3 marks a missing file and comes with empty data.
        listener.onComplete("facebook", -3, ex.getMessage(), "");
    }

    @Override
    public void onMalformedURLException(MalformedURLException ex) {
        //隐藏加载框
        Message exception_msg = new Message();
        exception_msg.what = 4;
        TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
        // -4 marks a malformed URL and comes with empty data.
        listener.onComplete("facebook", -4, ex.getMessage(), "");
    }
}
