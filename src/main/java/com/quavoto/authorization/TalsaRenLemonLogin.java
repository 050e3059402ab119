/*
 * Shows a login popup for email and password, posts the credentials to the login API and handles
 * the reply. The submit button checks the input and shows a spinner; every reply path sends
 * ProgressDialogDismiss back through the shared handler to hide it. A successful reply sets the
 * global auth fields and dismisses the popup. It then either hands off to a handler-driven SMS
 * step or stores the account locally and notifies the listener. The back button closes the popup
 * and reopens either the first-time or the returning-user login center, depending on whether any
 * account is saved.
 */
package com.quavoto.authorization;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.ad.TalsaRenADSetting;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.talsaren.android.utils.TalsaRenRhelper;
import com.quavoto.TalsaRenLemonLoginCenter;
import com.quavoto.TalsaRenLemonLoginCenterFirst;
import com.quavoto.TalsaRenLemonLoginCenterTwice;
import com.quavoto.useragree.TalsaRenUserAgree;
import com.quavoto.useragree.TalsaRenUserAgreeSharedPreferences;
import com.quavoto.useragree.TalsaRenUserAgreeShow;
import com.quavoto.util.TalsaRenLemonLanguageManage;
import com.talralio.constant.TalsaRenURLMessage;
import com.talralio.constant.TalsaRenHandlerMessageNum;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TalsaRenLemonLogin {
	private static final String TAG = "TalsaRenLemonLoginCenterLogin";
	/**
	 * Static and replaced on each call to TalsaRenLemonlogin, so the click listeners read
	 * whichever popup was created most recently.
	 */
	static View rootViewLogin;
	static PopupWindow popup_login;
	/**
	 * Saves a logged-in account in two stores: the per-user lemon table and a second table, which
	 * is updated if it already has rows and given an insert only when it has none. It also raises
	 * the user-agreement notice when this user has not yet agreed.
	 */
	public static void Datastorage(final Context context, String type, String userid, String username, String usernames,
								   String userpwd) {
		boolean flag = TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeGetBool(context, userid);
		TalsaRenLogUtil.i(TAG, "当前用户的userId：" + userid);
		TalsaRenLogUtil.i(TAG, "当前用户的UserAgree：" + flag);
		// The notice shows only when the user's stored flag is false and the global setting asks
		// for it after login; otherwise storage goes ahead without it.
		if(!flag) {
			if (TalsaRenUserAgreeShow.useragree_showin_loginafter) {
				TalsaRenUserAgree.talsaRenUserAgreeNotice_atLogin(context, userid);
			}
		}
		// A true result from isHaveLemonColumn leads to insert_lemonaccount_pwd; any other result
		// leads to updateLemonData.
		if (TalsaRen.db.isHaveLemonColumn(userid)) {
			TalsaRen.db.insert_lemonaccount_pwd(type, username, usernames, userpwd, userid);
		} else if (!TalsaRen.db.isHaveLemonColumn(userid)) {
			TalsaRen.db.updateLemonData(type, username, usernames, userpwd, userid);
		}
		// The cursor is used only to count rows and is closed once the write is done.
		Cursor cursorTwice = TalsaRen.db.select_lemonaccountTwice();
		if (cursorTwice.getCount() == 0) {
			TalsaRen.db.insert_lemonaccount_pwdTwice(type, username, usernames, userpwd, userid);

		} else {
			TalsaRen.db.updateLemonDataTwice(type, username, usernames, userpwd, userid);
		}
		cursorTwice.close();
	}

	/**
	 * A login reply with twoConfirm "1" asks for the SMS step before the account is stored and the
	 * listener hears it: handler 19 (LemonGametwoConfirm) sends a code to the reply's mobile, handler
	 * 20 (TalsaRenLemonBtnMobileBind) binds a mobile first when it has none. False: no step needed.
	 */
	public static boolean twoConfirm(Context context, JSONObject reply, String dbtype, String type, String userid,
			String username, String usernames, String userpwd, int code, String message, String data) throws JSONException {
		// Read before the twoConfirm test, so a reply without a "mobile" key throws JSONException
		// to the caller even when no step is needed.
		String mobile = reply.getString("mobile");
		if (!"1".equals(reply.getString("twoConfirm"))) {
			return false;
		}
		// The map carries every login value, plus the mobile and the Context, as msg.obj, so the
		// handler step has all it needs to finish the login later.
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put("dbtype", dbtype);
		map.put("type", type);
		map.put("userid", userid);
		map.put("username", username);
		map.put("usernames", usernames);
		map.put("userpwd", userpwd);
		map.put("code", code);
		map.put("message", message);
		map.put("data", data);
		map.put("mobile", mobile);
		map.put("ctx", context);
		Message msg = new Message();
		msg.what = TextUtils.isEmpty(mobile) ? 20 : 19;
		msg.obj = map;
		TalsaRen.TalsaRenHandler.sendMessage(msg);
		return true;
	}

	/**
	 * Builds and shows the popup at once, then wires the back and submit buttons; the listener is
	 * called only from the submit path's request callbacks.
	 */
	public static void TalsaRenLemonlogin(final Context context,final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout depends on GAME_LANG: "zh-tw" and "th" each have their own, and any other
		// value uses the default skin.
		if (TalsaRen.GAME_LANG.equals("zh-tw")) {
			rootViewLogin = inflater.inflate(TalsaRenRhelper.getLayoutResIDByName(context,"com_talsaren_tw_skinlayout_login"), null);

		} else if(TalsaRen.GAME_LANG.equals("th")){
			rootViewLogin = inflater.inflate(TalsaRenRhelper.getLayoutResIDByName(context,"com_funapps_skinlayout_login"), null);
		}else {
			rootViewLogin = inflater.inflate(TalsaRenRhelper.getLayoutResIDByName(context,"com_talsaren_skinlayout_login"), null);
		}
		// The popup is focusable and pans rather than resizes for the keyboard, so both text
		// fields stay reachable while typing.
		popup_login = new PopupWindow(rootViewLogin, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup_login.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		popup_login.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popup_login.setFocusable(true);
		popup_login.setBackgroundDrawable(null);
		popup_login.showAtLocation(rootViewLogin, Gravity.CENTER, 0, 0);
		final EditText edtAccount = (EditText) rootViewLogin.findViewById(TalsaRenRhelper.getIdResIDByName(context,"lemonloginaccount"));
		final EditText edtPassword = (EditText) rootViewLogin.findViewById(TalsaRenRhelper.getIdResIDByName(context,"lemonloginpassword"));
		Button loginsubmit = (Button) rootViewLogin.findViewById(TalsaRenRhelper.getIdResIDByName(context,"lemonloginsubmit"));
		Button lemonloginback = (Button) rootViewLogin.findViewById(TalsaRenRhelper.getIdResIDByName(context,"lemonloginback"));
		ImageView root1_logo = (ImageView) rootViewLogin.findViewById(TalsaRenRhelper.getIdResIDByName(context,"root1_logo"));

		// The logo is replaced only for product ids other than the two listed, and only for
		// "zh-tw" or "th"; otherwise the layout's own image stays.
		if(!TalsaRen.GAME_ID.equals("320018")&&!TalsaRen.GAME_ID.equals("320019")) {
			TalsaRenLogUtil.i(TAG, "进入登录选择logo");
			if (TalsaRen.GAME_LANG.equals("zh-tw")) {
				root1_logo.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_tw_head"));
			} else if (TalsaRen.GAME_LANG.equals("th")) {
				root1_logo.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_funapps__headimage"));
			}
		}


		TalsaRenLemonLanguageManage.TalsaRenLanguageManageSubmit(context, loginsubmit);
		edtAccount.setHint(TalsaRenLemonLanguageManage.TalsaRenLanguageManageInputName(context));
		edtAccount.setTextColor(TalsaRenRhelper.getColorResIDByName(context, "colss"));
		edtAccount.setHintTextColor(TalsaRenRhelper.getColorResIDByName(context, "colss"));
		edtPassword.setHint(TalsaRenLemonLanguageManage.TalsaRenLanguageManageInputPwd(context));
		edtPassword.setTextColor(TalsaRenRhelper.getColorResIDByName(context, "colss"));
		edtPassword.setHintTextColor(TalsaRenRhelper.getColorResIDByName(context, "colss"));
		lemonloginback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = TalsaRenHandlerMessageNum.popupwindowDismiss;
				msg.obj = popup_login;
				TalsaRen.TalsaRenHandler.sendMessage(msg);
				// With no saved lemon accounts the first-time login center opens; otherwise the
				// existing returning-user dialog is shown again, or a new one is built if none
				// exists yet.
				if (TalsaRen.db.select_lemonaccount().getCount() == 0) {
					TalsaRenLemonLoginCenterFirst.lemonLoginCenterFirst(context, TalsaRenLemonLoginCenter.ilemonLoginCenterListener);
				} else if (TalsaRen.db.select_lemonaccount().getCount() != 0) {
					if (TalsaRenLemonLoginCenterTwice.dialog != null) {
						TalsaRenLemonLoginCenterTwice.dialog.show();
					} else {
						TalsaRenLemonLoginCenterTwice.lemonLoginCenter(context,lemonloginCenterListener);
					}
				}
			}
		});
		loginsubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String username = edtAccount.getText().toString();
				final String userpwd = edtPassword.getText().toString();
				// Either field left empty stops the request and shows a toast, so no network call
				// is made.
				if (TextUtils.isEmpty(username) || TextUtils.isEmpty(userpwd)) {
					TalsaRenMyToast.showMessage(context, TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountIsNull(context));
				} else {
					// Two product ids skip the email format check; for every other product a
					// non-email account name is rejected before sending.
					if(!TalsaRen.GAME_ID.equals("320006")&&!TalsaRen.GAME_ID.equals("320011")&&!TalsaRenUtil.isEmail(username)){
						TalsaRenMyToast.showMessage(context, TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountIsNotEmail(context));
					} else {
						TalsaRen.mSpinner.show();
						Bundle parameters = new Bundle();
						parameters.putString("username", username);
						parameters.putString("password", userpwd);
						// When TalsaRen.UUID is null, the device MAC address is sent as udid
						// instead, while safe_code is still filled from UUID.
						if (TalsaRen.UUID != null) {
							parameters.putString("udid", TalsaRen.UUID);
						} else {
							parameters.putString("udid", TalsaRenUtil.getLocalMacAddress(context));
						}
						parameters.putString("udid2", TalsaRen.LMGooggleID);
						parameters.putString("product_id", TalsaRen.GAME_ID);
						parameters.putString("union_id", TalsaRen.UNION_ID);
						parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
						parameters.putString("game_code", TalsaRen.GAMECODE);
						parameters.putString("v", "Android2.1.0");
						parameters.putString("safe_code",TalsaRen.UUID);
						parameters.putString("user_lang",TalsaRen.USER_LANG);
						TalsaRen.asyncRequest(TalsaRenURLMessage.API_LOGIN_URL, parameters, "POST",
								new TalsaRen.IRequestListener() {
									@Override
									public void onIOException(IOException ex) {
										Message msg = new Message();
										msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
										TalsaRen.TalsaRenHandler.sendMessage(msg);
										lemonloginCenterListener.onComplete("login", -2, ex.getMessage(), "");
									}

									@Override
									public void onMalformedURLException(MalformedURLException ex) {
										Message msg = new Message();
										msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
										TalsaRen.TalsaRenHandler.sendMessage(msg);
										lemonloginCenterListener.onComplete("login", -4, ex.getMessage(), "");
									}

									@Override
									public void onFileNotFoundException(FileNotFoundException ex) {
										Message msg = new Message();
										msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
										TalsaRen.TalsaRenHandler.sendMessage(msg);
										lemonloginCenterListener.onComplete("login", -3, ex.getMessage(), "");
									}

									@Override
									public void onComplete(int code, final String message, final String data) {
										Message msg = new Message();
										msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
										TalsaRen.TalsaRenHandler.sendMessage(msg);
										// Code 0 means the server accepted the login; any other
										// code shows the server's message as a toast and passes
										// the reply to the listener unchanged.
										if (code == 0) {
											// Runs before parsing, so it fires even if the reply
											// turns out to be malformed.
											TalsaRenADSetting.adLogin(context);
											try {
												JSONObject jsonObject = TalsaRenUtil.parseJson(data);
												String userid = jsonObject.getString("user_id");
												String token = jsonObject.getString("sign");
												// The results are discarded, but getString throws
												// when a key is missing, so a reply without "mobile"
												// or "twoConfirm" ends in the catch block with code
												// -1.
												jsonObject.getString("mobile");
												jsonObject.getString("twoConfirm");
												// The globals are set before the user id is checked,
												// so they hold the reply even when it carries "null"
												// as the id.
												TalsaRen.LOGIN_AUTH_USERID = userid;
												TalsaRen.LOGIN_AUTH_TOKEN = token;
												TalsaRen.LOGIN_AUTH_DATA = data;

												// A literal "null" id skips dismissal, storage and
												// the listener, leaving the popup open with a toast.
												if (!userid.equals("null") && userid != null) {
													Message msgPopupwindow = new Message();
													msgPopupwindow.what = TalsaRenHandlerMessageNum.popupwindowDismiss;
													msgPopupwindow.obj = popup_login;
													TalsaRen.TalsaRenHandler.sendMessage(msgPopupwindow);

													Map<String, Object> mapLoginLemon = new HashMap<String, Object>();
													mapLoginLemon.put("userid", userid);
													TalsaRen.AfEvent(context,"login",mapLoginLemon);
													TalsaRenLogUtil.i(TAG, "进入登录7");
													// When twoConfirm returns true, storage and the
													// listener call are left to the handler's SMS step;
													// only a false result stores the account here and
													// reports success. The typed name is passed as both
													// username and usernames.
													if (!twoConfirm(context, jsonObject, "lemon", "login", userid, username, username, userpwd, code, message, data)) {
													Datastorage(context, "lemon", userid, username, username, userpwd);

													lemonloginCenterListener.onComplete("login", code, message, data);
													}

												} else {
													TalsaRenMyToast.showMessage(context,"บัญชีนี้ไม่มีอยู่ กรุณาล็อกอินใหม่อีกครั้ง");

												}
											} catch (Exception ex) {
												// A second ProgressDialogDismiss is sent here, in
												// addition to the one at the start of onComplete,
												// and the listener gets -1 with the exception
												// message and empty data.
												Message msgForException = new Message();
												msgForException.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
												TalsaRen.TalsaRenHandler.sendMessage(msgForException);
												TalsaRenUtil.logd(TAG, ":Parse Json error:" + ex.getMessage());
												lemonloginCenterListener.onComplete("login", -1, ex.getMessage(), "");
											}
										} else {
											TalsaRenMyToast.showMessage(context, message);
											lemonloginCenterListener.onComplete("login", code, message, data);
										}
									}

								});
					}
				}

			}
		});
	}
}
