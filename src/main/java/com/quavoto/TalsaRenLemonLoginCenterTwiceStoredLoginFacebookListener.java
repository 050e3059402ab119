/*
 * Handles the server's reply to a Facebook login from the stored-login screen and reports every
 * outcome to the login-center listener under the tag "facebook". Each callback first posts a
 * progress-dialog dismissal to the shared TalsaRen handler. On code 0 the reply's need_bind value
 * picks the path: zero hands the reply to TalsaRenLemonLogin.twoConfirm and stores the account as
 * "facebooksg", while any other value writes the entered nickname, name and password from
 * TalsaRenLemonLoginCenterTwice into both account tables of TalsaRen.db under "facebook".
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

class TalsaRenLemonLoginCenterTwiceStoredLoginFacebookListener implements TalsaRen.IRequestListener{
	private static final String TAG = "TalsaRenLemonLoginCenterTwice";

	final TalsaRenLemonLoginCenterTwiceStoredLogin outer;
	private final Context context;
	private final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener;
	TalsaRenLemonLoginCenterTwiceStoredLoginFacebookListener(TalsaRenLemonLoginCenterTwiceStoredLogin pOuter, 
			Context pContext, 
			TalsaRen.ILemonLoginCenterListener paramlemonLoginCenterListener) {
		outer = pOuter;
		context = pContext;
		lemonloginCenterListener = paramlemonLoginCenterListener;
	}

	@Override
	public void onComplete(int code, String message, String data) {
		TalsaRenLogUtil.i(TAG, "code:" + code);
		TalsaRenLogUtil.i(TAG, "msg:" + message);
		// Only the reply's length is logged, since the body carries the login sign.
		TalsaRenLogUtil.i(TAG, "data:" + (data == null ? "null" : "<" + data.length() + " chars>"));

		Message pd_msg = new Message();
		pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
		TalsaRen.TalsaRenHandler.sendMessage(pd_msg);

		if (code == 0) {
			TalsaRenLemonLoginCenterTwice.dialog.dismiss();
			Message noticeMsg = new Message();
			noticeMsg.what = TalsaRenHandlerMessageNum.NoticeShow;
			noticeMsg.obj = context;
			TalsaRen.TalsaRenHandler.sendMessage(noticeMsg); 
			try {
				// A non-JSON body, a missing key or a need_bind that is not an integer throws into
				// the catch, which reports -1.
				JSONObject json_data = new JSONObject(data);
				String userId = json_data.getString("user_id");
				String token = json_data.getString("sign");
				int need_bind_str = json_data.getInt("need_bind");
				// These static fields are set before the agreement and bind steps, so they hold
				// the new user even if a later lookup throws.
				TalsaRen.LOGIN_AUTH_USERID  = userId;
				TalsaRen.LOGIN_AUTH_TOKEN = token;
				TalsaRen.LOGIN_AUTH_DATA = data;
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userid", userId);
				TalsaRen.AfEvent(context,"login", map);

				// The agreement notice appears only when this user has no stored agreement and
				// showing it after login is enabled.
				boolean flag = TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeGetBool(context, userId);

				TalsaRenLogUtil.i(TAG, "当前用户的userId：" + userId);
				TalsaRenLogUtil.i(TAG, "当前用户的UserAgree：" + flag);

				if(!flag) {
					if(TalsaRenUserAgreeShow.useragree_showin_loginafter) {
						TalsaRenUserAgree.talsaRenUserAgreeNotice_atLogin(context, userId);
					}
				}
				if(need_bind_str ==0){
					String user_name = json_data.getString("user_name");
					// required fields; a missing one ends in the catch below
					json_data.getString("mobile");
					json_data.getString("twoConfirm");
					TalsaRenLogUtil.i(TAG, "进入登录7");
					// When twoConfirm returns true, nothing is stored and the listener is not
					// called here. Otherwise the account is stored under "facebooksg" while the
					// listener is told "facebook".
					if (!TalsaRenLemonLogin.twoConfirm(context, json_data, "facebooksg", "facebook", userId, user_name,
							TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_pwd, code, message, data)) {
					TalsaRenLemonLogin.Datastorage(context,"facebooksg",userId ,user_name,TalsaRenLemonLoginCenterTwice.person_name,TalsaRenLemonLoginCenterTwice.person_pwd);
		    		lemonloginCenterListener.onComplete("facebook", code, message, data);
					}
				}else{
					// Any nonzero need_bind skips twoConfirm and always reaches the listener. A
					// true isHaveLemonColumn leads to insert_lemonaccount_pwd and a false one to
					// updateLemonData; the second check queries the database again.
					if (TalsaRen.db.isHaveLemonColumn(userId)) { 

						TalsaRen.db.insert_lemonaccount_pwd(
								"facebook",
								TalsaRenLemonLoginCenterTwice.person_nick,
								TalsaRenLemonLoginCenterTwice.person_name,
								TalsaRenLemonLoginCenterTwice.person_pwd, userId);
					} else if(!TalsaRen.db.isHaveLemonColumn(userId)) {
						TalsaRen.db.updateLemonData(
								"facebook",
								TalsaRenLemonLoginCenterTwice.person_nick,
								TalsaRenLemonLoginCenterTwice.person_name,
								TalsaRenLemonLoginCenterTwice.person_pwd, userId);
					}

					// The count is read and the cursor closed before writing, so an empty second
					// table gets an insert and a non-empty one an update.
					Cursor twice = TalsaRen.db.select_lemonaccountTwice();
					int twiceCount = twice.getCount();
					twice.close();
					if (twiceCount == 0) {

						TalsaRen.db.insert_lemonaccount_pwdTwice(
								"facebook",
								TalsaRenLemonLoginCenterTwice.person_nick,
								TalsaRenLemonLoginCenterTwice.person_name,
								TalsaRenLemonLoginCenterTwice.person_pwd, userId);
					} else {
						TalsaRen.db.updateLemonDataTwice(
								"facebook",
								TalsaRenLemonLoginCenterTwice.person_nick,
								TalsaRenLemonLoginCenterTwice.person_name,
								TalsaRenLemonLoginCenterTwice.person_pwd, userId);
					}

					lemonloginCenterListener.onComplete("facebook", code, message, data);
				}
			} catch (Exception e) {	 
				// The dismissal is posted a second time here, before the exception goes to
				// TalsaRenExceptionUtil and the listener gets -1 with empty data.
				Message exception_msg = new Message();
				exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
				TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
				TalsaRenExceptionUtil.handle(e);
				lemonloginCenterListener.onComplete("facebook", -1, e.getMessage(), "");
			}
			// Runs after a parse failure too, but not for a nonzero code.
			TalsaRenADSetting.adLogin(context);
		}else{
			// A nonzero code is passed on unchanged with the server's message and data, after a
			// toast shows the message.
			TalsaRenMyToast.showMessage(context, message);
			lemonloginCenterListener.onComplete("facebook", code, message, data);
		}
	}

	@Override
	public void onIOException( IOException e ) {
		// Transport failures report -2 here, -3 for a missing file and -4 for a malformed URL; the
		// message is whatever getMessage returns and may be null.
		Message exception_msg = new Message();
		exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
		TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
		lemonloginCenterListener.onComplete("facebook", -2, e.getMessage(), "");
	}

	@Override
	public void onFileNotFoundException(FileNotFoundException e) {
		Message exception_msg = new Message();
		exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
		TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
		lemonloginCenterListener.onComplete("facebook", -3, e.getMessage(), "");
	}

	@Override
	public void onMalformedURLException(MalformedURLException e) {
		Message exception_msg = new Message();
		exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
		TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
		lemonloginCenterListener.onComplete("facebook", -4, e.getMessage(), "");
	}
}
