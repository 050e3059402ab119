/*
 * Builds a register-style popup, checks its fields locally and then sends the bind request. A
 * code-0 reply sets TalsaRen's static LOGIN_AUTH fields and closes the popup through
 * TalsaRen.TalsaRenHandler. It then stores the account with TalsaRenLemonLogin.Datastorage and
 * notifies the listener. The identity being bound is read from the statics person_name and
 * person_type of TalsaRenLemonLoginCenterTwice, so both must be set before submit is pressed.
 * Network failures reach the listener as -2, -3 or -4, while a server error only shows a toast.
 */
package com.quavoto.authorization;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.talsaren.android.utils.TalsaRenRhelper;
import com.quavoto.TalsaRenLemonLoginCenterTwice;
import com.quavoto.util.TalsaRenLemonLanguageManage;
import com.talralio.constant.TalsaRenURLMessage;
import com.talralio.constant.TalsaRenHandlerMessageNum;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

/**
 * Binds the guest, Google or Facebook account shown in the returning-user dialog to an account
 * (an e-mail) and a password, on the register form: POST BIND_ACCOUNT, then the account is stored
 * as a lemon one and the listener hears "bind". Back shows the dialog again.
 */
public class TalsaRenLemonBindAccount {

	/**
	 * The popup is focusable (last constructor argument true), so its fields take key input; it is
	 * shown before its views are looked up.
	 */
	public static void TalsaRenLemonBindAccount(final Context context, final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener) {
		// GAME_LANG "th" and "zh-tw" each get their own layout; any other value, "zh-cn" for
		// example, gets the default one.
		String layout = TalsaRen.GAME_LANG.equals("th") ? "com_funapps_skinlayout_regist"
				: TalsaRen.GAME_LANG.equals("zh-tw") ? "com_talsaren_tw_skinlayout_regist" : "com_talsaren_skinlayout_regist";
		// Inflated without a parent, so the root has no layout params of its own and the popup
		// sizes itself by WRAP_CONTENT.
		View root = LayoutInflater.from(context).inflate(TalsaRenRhelper.getLayoutResIDByName(context, layout), null);
		final PopupWindow popup = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.showAtLocation(root, Gravity.CENTER, 0, 0);
		final EditText edtAccount = (EditText) root.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonregistaccount"));
		final EditText edtPassword = (EditText) root.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonregistpassword"));
		final EditText edtRePassword = (EditText) root.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonregistrepassword"));
		Button submit = (Button) root.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonregistsubmit"));
		Button back = (Button) root.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonregistback"));
		TalsaRenLemonLanguageManage.TalsaRenLanguageManageBindAccount(context, submit);
		edtAccount.setHint(TalsaRenLemonLanguageManage.TalsaRenLanguageManageInputName(context));
		edtPassword.setHint(TalsaRenLemonLanguageManage.TalsaRenLanguageManageInputPwd(context));
		edtRePassword.setHint(TalsaRenLemonLanguageManage.TalsaRenLanguageManageInputRePwd(context));
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back closes only this popup and shows the earlier dialog again; the listener is
				// not called.
				popup.dismiss();
				TalsaRenLemonLoginCenterTwice.dialog.show();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String username = edtAccount.getText().toString().trim();
				final String userpwd = edtPassword.getText().toString().trim();
				// Checks run in order (empty, not an e-mail, retyped password differs), and only
				// the first failing one shows its toast.
				if (TextUtils.isEmpty(username) || TextUtils.isEmpty(userpwd)) {
					TalsaRenMyToast.showMessage(context, TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountIsNull(context));
				} else if (!TalsaRenUtil.isEmail(username)) {
					TalsaRenMyToast.showMessage(context, TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountIsNotEmail(context));
				} else if (!userpwd.equals(edtRePassword.getText().toString().trim())) {
					TalsaRenMyToast.showMessage(context, TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountPwdIsNotSame(context));
				} else {
					// Every callback of the request below dismisses this spinner.
					TalsaRen.mSpinner.show();
					String mob_id = TalsaRenLemonLoginCenterTwice.person_name;
					Bundle parameters = new Bundle();
					parameters.putString("mob_id", mob_id);
					parameters.putString("expand_mark", TalsaRenLemonLoginCenterTwice.person_type);
					parameters.putString("username", username);
					parameters.putString("password", userpwd);
					parameters.putString("udid", TalsaRen.UUID);
					parameters.putString("udid2", TalsaRen.LMGooggleID);
					parameters.putString("product_id", TalsaRen.GAME_ID);
					parameters.putString("union_id", TalsaRen.UNION_ID);
					parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
					parameters.putString("game_code", TalsaRen.GAMECODE);
					parameters.putString("v", "Android2.1.0");
					parameters.putString("user_lang", TalsaRen.USER_LANG);
					// The sign covers only mob_id, GAMECODE and KEY, joined in that order; none of
					// the other parameters is part of it.
					parameters.putString("sign", TalsaRenUtil.md5(mob_id + TalsaRen.GAMECODE + TalsaRenURLMessage.KEY));
					TalsaRen.asyncRequest(TalsaRenURLMessage.BIND_ACCOUNT, parameters, "POST", new TalsaRen.IRequestListener() {
						@Override
						public void onComplete(int code, String message, String data) {
							TalsaRen.mSpinner.dismiss();
							// A server error shows its message and stops: the popup stays open for
							// another try and the listener hears nothing.
							if (code != 0) {
								TalsaRenMyToast.showMessage(context, message);
								return;
							}
							try {
								JSONObject jsonObject = TalsaRenUtil.parseJson(data);
								String userid = jsonObject.getString("user_id");
								TalsaRen.LOGIN_AUTH_USERID = userid;
								TalsaRen.LOGIN_AUTH_TOKEN = jsonObject.getString("sign");
								TalsaRen.LOGIN_AUTH_DATA = data;
								// The popup travels as the message object, so the handler's thread
								// dismisses it.
								Message msg = new Message();
								msg.what = TalsaRenHandlerMessageNum.popupwindowDismiss;
								msg.obj = popup;
								TalsaRen.TalsaRenHandler.sendMessage(msg);
								// The bound account is stored as "lemon", with the e-mail as both
								// names and the typed password.
								TalsaRenLemonLogin.Datastorage(context, "lemon", userid, username, username, userpwd);
								lemonloginCenterListener.onComplete("bind", code, message, data);
							} catch (Exception e) {
								// A parse failure is only logged: the spinner is already gone, but
								// the popup stays open and the listener is not called.
								TalsaRenUtil.logd("TalsaRenLemonBindAccount", ":Parse Json error:" + e.getMessage());
							}
						}

						@Override
						public void onIOException(IOException e) {
							TalsaRen.mSpinner.dismiss();
							lemonloginCenterListener.onComplete("bind", -2, e.getMessage(), "");
						}

						@Override
						public void onFileNotFoundException(FileNotFoundException e) {
							TalsaRen.mSpinner.dismiss();
							lemonloginCenterListener.onComplete("bind", -3, e.getMessage(), "");
						}

						@Override
						public void onMalformedURLException(MalformedURLException e) {
							TalsaRen.mSpinner.dismiss();
							lemonloginCenterListener.onComplete("bind", -4, e.getMessage(), "");
						}
					});
				}
			}
		});
	}
}
