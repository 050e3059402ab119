/*
 * Handles the server's reply to an account-and-password login from the stored-login screen and
 * reports every outcome to the login-center listener under the tag "login". Each callback first
 * posts a progress-dialog dismissal to the shared TalsaRen handler. A zero status closes the login
 * dialog, shows the notice, records the user id, sign and raw reply in TalsaRen's static login
 * fields and fires a "login" event, then hands the parsed reply to TalsaRenLemonLogin.twoConfirm.
 * The account written to storage comes from the static person_type, person_name and person_pwd of
 * TalsaRenLemonLoginCenterTwice, so they must hold the entered account when the reply arrives.
 */
package com.quavoto;

import android.content.Context;
import android.os.Message;
import android.widget.PopupWindow;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.ad.TalsaRenADSetting;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.quavoto.authorization.TalsaRenLemonLogin;
import com.talralio.constant.TalsaRenHandlerMessageNum;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录接口请求监听
 */
class TalsaRenLemonLoginCenterTwiceStoredLoginAccountListener implements TalsaRen.IRequestListener {
    final TalsaRenLemonLoginCenterTwiceStoredLogin outer;

                @Override
                public void onComplete(int Exec_status,
                        String Exec_message, String Data) {
                    // The dismissal is posted before the status is checked, so the progress dialog
                    // closes on success and on failure alike.
                    Message pd_msg = new Message();
                    pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
                    TalsaRen.TalsaRenHandler
                            .sendMessage(pd_msg);
                    if (Exec_status == 0) {
                        // dialog is a static field of TalsaRenLemonLoginCenterTwice and is
                        // dismissed directly, not through the handler.
                        TalsaRenLemonLoginCenterTwice.dialog.dismiss();

                        Message noticeMsg = new Message();
                        noticeMsg.what = TalsaRenHandlerMessageNum.NoticeShow;
                        noticeMsg.obj = context;
                        TalsaRen.TalsaRenHandler
                                .sendMessage(noticeMsg);
                        try {

                            // A missing user_id, sign, mobile or twoConfirm key makes getString
                            // throw into the catch below, which reports -1 with empty data.
                            JSONObject jsonObject = TalsaRenUtil
                                    .parseJson(Data);

                            String user_id = jsonObject
                                    .getString("user_id");
                            String sign = jsonObject.getString("sign");
                            // The static login fields are set before the remaining key checks, so
                            // they already hold the new user even when a later lookup throws.
                            TalsaRen.LOGIN_AUTH_USERID = user_id;
                            TalsaRen.LOGIN_AUTH_TOKEN = sign;
                            TalsaRen.LOGIN_AUTH_DATA = Data;
                            Map<String,Object> map=new HashMap<String,Object>();
                            map.put("userid", TalsaRen.LOGIN_AUTH_USERID);
                            TalsaRen.AfEvent(context,
									"login", map);
							// Both results are discarded; the calls only require the keys to exist
							// before the popup closes or anything is stored.
							jsonObject.getString("mobile");
							jsonObject.getString("twoConfirm");
							// The popup is closed through the handler, with the window itself as
							// the message object.
							Message msgs = new Message();
							msgs.what = TalsaRenHandlerMessageNum.popupwindowDismiss;
							msgs.obj = popup_login;
							TalsaRen.TalsaRenHandler.sendMessage(msgs);
                            TalsaRenLogUtil
                                    .i("TalsaRenLemonLoginCenterTwice",
                                            "进入登录7");
                            // When twoConfirm returns true, this method neither stores the account
                            // nor calls the listener. Otherwise person_name fills both name slots
                            // of Datastorage, and the listener gets status 0 with the server's
                            // message and reply.
                            if (!TalsaRenLemonLogin.twoConfirm(context, jsonObject, TalsaRenLemonLoginCenterTwice.person_type, "login", user_id,
                                    TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_pwd, Exec_status, Exec_message, Data)) {
                            TalsaRenLemonLogin.Datastorage(
                                    context,
                                    TalsaRenLemonLoginCenterTwice.person_type,
                                    user_id,
                                    TalsaRenLemonLoginCenterTwice.person_name,
                                    TalsaRenLemonLoginCenterTwice.person_name,
                                    TalsaRenLemonLoginCenterTwice.person_pwd);
                            lemonloginCenterListener
                                    .onComplete(
                                            "login",
                                            Exec_status,
                                            Exec_message, Data);
                            }

                        } catch (Exception e) {
                            // A parse failure therefore sends the dismissal twice: once at the top
                            // of the method and once here.
                            Message pd_msg2 = new Message();
                            pd_msg2.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
                            TalsaRen.TalsaRenHandler
                                    .sendMessage(pd_msg2);
                            TalsaRenUtil
                                    .logd(
                                            "TalsaRenLemonLoginCenterTwice",
                                            ":Parse Json error:"
                                                    + e.getMessage());
                            // The exception message passed on may be null; data is always the
                            // empty string.
                            lemonloginCenterListener
                                    .onComplete("login", -1,
                                            e.getMessage(), "");
                        }
                        // adLogin sits after the try, so it also runs after a parse failure, but
                        // never for a nonzero status.
                        TalsaRenADSetting.adLogin(context);
                    } else {
                        // A nonzero status is passed on unchanged, with the server's message and
                        // data, after a toast shows the message.
                        TalsaRenMyToast.showMessage(
                                context, Exec_message);
                        lemonloginCenterListener
                                .onComplete("login", Exec_status,
                                        Exec_message, Data);
                    }
                }

                @Override
                public void onIOException(IOException e) {
                    // Transport failures map to fixed codes: -2 here, -3 for a missing file, -4
                    // for a malformed URL, each with empty data.
                    Message pd_msg = new Message();
                    pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
                    TalsaRen.TalsaRenHandler
                            .sendMessage(pd_msg);
                    lemonloginCenterListener
                            .onComplete("login", -2,
                                    e.getMessage(), "");
                }

                @Override
                public void onFileNotFoundException(
                        FileNotFoundException e) {
                    Message pd_msg = new Message();
                    pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
                    TalsaRen.TalsaRenHandler
                            .sendMessage(pd_msg);
                    lemonloginCenterListener
                            .onComplete("login", -3,
                                    e.getMessage(), "");
                }

                @Override
                public void onMalformedURLException(
                        MalformedURLException e) {
                    Message pd_msg = new Message();
                    pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
                    TalsaRen.TalsaRenHandler
                            .sendMessage(pd_msg);
                    lemonloginCenterListener
                            .onComplete("login", -4,
                                    e.getMessage(), "");
                }

        /**
         * Used for the toast, the notice message, the login event, storage, twoConfirm and
         * adLogin.
         */
        private final Context context;
		private final PopupWindow popup_login;
		private final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener;

		/**
		 * Captures the context, the popup to close on success and the listener that receives every
		 * outcome.
		 */
		TalsaRenLemonLoginCenterTwiceStoredLoginAccountListener(TalsaRenLemonLoginCenterTwiceStoredLogin storedLogin, Context c, PopupWindow pl, TalsaRen.ILemonLoginCenterListener l){
                outer = storedLogin;
                this.context = c;
                this.popup_login = pl;
                this.lemonloginCenterListener = l;
        }
}
