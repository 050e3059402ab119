/*
 * Takes the server's answer to a Google+ sign-in request and turns it into login state, stored
 * account rows and a callback to the caller's ILemonLoginCenterListener tagged "googleplus". Each
 * entry point first posts ProgressDialogDismiss to TalsaRen.TalsaRenHandler. A nonzero code is
 * toasted and passed straight back. Code 0 closes the shared TalsaRenLemonLoginCenterTwice dialog,
 * fills the static TalsaRen.LOGIN_AUTH_* fields from the body, then either hands off to
 * TalsaRenLemonLogin when need_bind is 0 or writes the account rows itself. Stored nick, name and
 * password are static fields of TalsaRenLemonLoginCenterTwice read at reply time, and failures map
 * to codes -1 to -4.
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
import com.quavoto.useragree.TalsaRenUserAgreeShow;
import com.talralio.constant.TalsaRenHandlerMessageNum;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//google+第三方登录接口
class TalsaRenLemonLoginCenterTwiceStoredLoginGoogleSgListener implements TalsaRen.IRequestListener {
	final TalsaRenLemonLoginCenterTwiceStoredLogin parent;
	private final Context context;
	/**
	 * Gets the outcome tagged "googleplus"; on success with need_bind 0 it hears from this class
	 * only when twoConfirm returns false.
	 */
	private final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener;

	TalsaRenLemonLoginCenterTwiceStoredLoginGoogleSgListener(TalsaRenLemonLoginCenterTwiceStoredLogin outer, Context context, TalsaRen.ILemonLoginCenterListener listener) {
		this.parent = outer;
		this.context = context;
		this.lemonloginCenterListener = listener;
	}

	/**
	 * Handles the server's reply to a Google+ login. A nonzero code shows the server message as a
	 * toast. The listener hears back on every reply and on a transport failure.
	 */
	public void onComplete(int code, String message, String data) {
		TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice",
				new StringBuilder("code:").append(code).toString());
		TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice",
				new StringBuilder("msg:").append(message).toString());
		// the response carries the login sign, so only its size is logged
		TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice",
				new StringBuilder("data length:").append(data == null ? 0 : data.length()).toString());
		// Posted before any branching, so the progress dialog closes whatever the code is.
		Message pdMessage = new Message();
		pdMessage.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
		TalsaRen.TalsaRenHandler.sendMessage(pdMessage);

		// The two code tests exclude each other because code is never reassigned, so a nonzero
		// reply ends after this callback.
		if (code != 0) {
		TalsaRenMyToast.showMessage(this.context, message);
		lemonloginCenterListener.onComplete("googleplus", code, message, data);
		}	
		if (code == 0) {
			// Only a successful reply closes the static login dialog.
			TalsaRenLemonLoginCenterTwice.dialog.dismiss();
			Message noticeMessage = new Message();
			noticeMessage.what = TalsaRenHandlerMessageNum.NoticeShow;
			// The context rides in obj so the NoticeShow handler has one to work with.
			noticeMessage.obj = this.context;
			TalsaRen.TalsaRenHandler.sendMessage(noticeMessage);
			try {
				// A non-JSON body or any missing key throws here and lands in the catch, which
				// tells the listener -1.
				JSONObject jsonData = new JSONObject(data);
				String userid = jsonData.getString("user_id");
				String token = jsonData.getString("sign");
				int needBind = jsonData.getInt("need_bind");
				// Set before need_bind is acted on, so these globals name the new user even if
				// storing later throws.
				TalsaRen.LOGIN_AUTH_USERID = userid;
				TalsaRen.LOGIN_AUTH_TOKEN = token;
				TalsaRen.LOGIN_AUTH_DATA = data;
				Map map = new HashMap();
				map.put("userid",userid);
				TalsaRen.AfEvent(context,"login",map);
				// The agreement flag is kept per userid; the notice shows only when it is false
				// and useragree_showin_loginafter is true.
				boolean flag1=com.quavoto.useragree.TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeGetBool(this.context, userid);
				TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice",new StringBuilder("当前用户的userId：").append(userid).toString());
				TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice",new StringBuilder("当前用户的UserAgree：").append(flag1).toString());
				if(!flag1&&TalsaRenUserAgreeShow.useragree_showin_loginafter){
					TalsaRenUserAgree.talsaRenUserAgreeNotice_atLogin(context,userid);	
				}	
				// Example: a body with need_bind 0 but no user_name throws, skips storing and
				// yields -1; need_bind 2 or any nonzero value goes to the else branch.
				if (needBind == 0) {
					String userName = jsonData.getString("user_name");
					// These results are thrown away; the calls exist so that a missing mobile or
					// twoConfirm key fails the whole reply.
					jsonData.getString("mobile");
					jsonData.getString("twoConfirm");
					TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice","进入登录7");
					// Uses the tags "googlesg" and "googleplus"; a true return leaves storing and
					// the callback to twoConfirm's side.
					if (!TalsaRenLemonLogin.twoConfirm(context, jsonData, "googlesg", "googleplus", userid, userName,
							TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_pwd, code, message, data)) {
					TalsaRenLemonLogin.Datastorage(this.context, "googlesg", userid, userName,
							TalsaRenLemonLoginCenterTwice.person_name,
							TalsaRenLemonLoginCenterTwice.person_pwd);
					lemonloginCenterListener.onComplete("googleplus", code, message,
							data);
					}
				} else {

					
					// isHaveLemonColumn true leads to insert_lemonaccount_pwd and false to
					// updateLemonData, both keyed by this userid.
					if (TalsaRen.db.isHaveLemonColumn(userid) == true) {
						TalsaRen.db.insert_lemonaccount_pwd("googleplus",
								TalsaRenLemonLoginCenterTwice.person_nick,
								TalsaRenLemonLoginCenterTwice.person_name,
								TalsaRenLemonLoginCenterTwice.person_pwd,userid);
					} else if (TalsaRen.db.isHaveLemonColumn(userid) == false) {
						TalsaRen.db.updateLemonData("googleplus",
								TalsaRenLemonLoginCenterTwice.person_nick,
								TalsaRenLemonLoginCenterTwice.person_name,
								TalsaRenLemonLoginCenterTwice.person_pwd,userid);
					}
					// The cursor is used only for its count and closed before the write, so it
					// stays open for no longer than this step.
					Cursor twice = TalsaRen.db.select_lemonaccountTwice();
					int twiceCount = twice.getCount();
					twice.close();
					if (twiceCount == 0) {
						TalsaRen.db.insert_lemonaccount_pwdTwice("googleplus", TalsaRenLemonLoginCenterTwice.person_nick, TalsaRenLemonLoginCenterTwice.person_name,
								TalsaRenLemonLoginCenterTwice.person_pwd, userid);
					}else {
						TalsaRen.db.updateLemonDataTwice("googleplus",
								TalsaRenLemonLoginCenterTwice.person_nick,
								TalsaRenLemonLoginCenterTwice.person_name,
								TalsaRenLemonLoginCenterTwice.person_pwd,userid);
					}
					lemonloginCenterListener.onComplete("googleplus", code, message,
							data);
				}
			} catch (Exception e) {
				Message exceptionMessage = new Message();
				exceptionMessage.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
				TalsaRen.TalsaRenHandler.sendMessage(exceptionMessage);
				TalsaRenExceptionUtil.handle(e);
				// Any failure inside the try, parsing or storing, is reported as -1 with empty
				// data; the message may be null.
				lemonloginCenterListener.onComplete("googleplus", -1, e.getMessage(), "");
			}
			// Reached for every code 0 reply, including one whose body failed to parse.
			TalsaRenADSetting.adLogin(context);	

		}
	  }

	/**
	 * Each transport failure dismisses the progress dialog and reports a fixed code: -2 here, -3
	 * for a missing file, -4 for a bad URL.
	 */
	public void onIOException(IOException ex) {
		Message exceptionMessage = new Message();
		exceptionMessage.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
		TalsaRen.TalsaRenHandler.sendMessage(exceptionMessage);
		this.lemonloginCenterListener.onComplete("googleplus", -2,
				ex.getMessage(), "");
	}

	public void onFileNotFoundException(FileNotFoundException ex) {
		Message exceptionMessage = new Message();
		exceptionMessage.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
		TalsaRen.TalsaRenHandler.sendMessage(exceptionMessage);
		this.lemonloginCenterListener.onComplete("googleplus", -3,
				ex.getMessage(), "");
	}

	public void onMalformedURLException(MalformedURLException ex) {
		Message exceptionMessage = new Message();
		exceptionMessage.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
		TalsaRen.TalsaRenHandler.sendMessage(exceptionMessage);
		this.lemonloginCenterListener.onComplete("googleplus", -4,
				ex.getMessage(), "");
	}
}
