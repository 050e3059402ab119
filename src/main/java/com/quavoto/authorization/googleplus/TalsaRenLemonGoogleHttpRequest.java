/*
 * Sends a Google-login registration request to the server and turns its reply into login state,
 * stored accounts and a callback. googlePlusAutoRegister fills a Bundle with the account id,
 * token, device ids, game and channel codes and an md5 sign, then hands it to
 * TalsaRen.asyncRequest. Every listener branch first posts ProgressDialogDismiss to
 * TalsaRen.TalsaRenHandler. On a code 0 reply, user_id and sign are written into TalsaRen's static
 * login fields before dialogs are closed, events logged and the account saved. Each failure is
 * reported to the caller's listener under the tag "googleplus", with a negative code for local
 * errors.
 */
package com.quavoto.authorization.googleplus;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.ad.TalsaRenADSetting;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.quavoto.TalsaRenLemonLoginCenter;
import com.quavoto.TalsaRenLemonLoginCenterTwice;
import com.quavoto.authorization.TalsaRenLemonLogin;
import com.quavoto.useragree.TalsaRenUserAgree;
import com.quavoto.useragree.TalsaRenUserAgreeSharedPreferences;
import com.quavoto.useragree.TalsaRenUserAgreeShow;
import com.talralio.constant.TalsaRenURLMessage;
import com.talralio.constant.TalsaRenHandlerMessageNum;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TalsaRenLemonGoogleHttpRequest {
	private static final String TAG = "TalsaRenGoogleHttpRequest";
	
	static String nick_name;


	/**
	 * uid is sent as mob_id and is also the first part of the sign; nick_name is written to the
	 * database only when need_bind is not 0.
	 */
	public static void googlePlusAutoRegister(final Context context, final String uid, final String nick_name,
			final String access_token, final TalsaRen.ILemonLoginCenterListener googlePlusLoginListener) {

		Bundle parameters = new Bundle();
		parameters.putString("mob_id", uid);
		parameters.putString("access_token", access_token);
		parameters.putString("ip", TalsaRenUtil.getLocalIpAddress(context));
		//赋值标识（用来辨别那种类型）
		parameters.putString("expand_mark", "googleplus");
		// Falls back to the MAC address when no UUID is set, while safe_code below still sends
		// TalsaRen.UUID as it is.
		if (TalsaRen.UUID != null) {
			parameters.putString("udid", TalsaRen.UUID);
		} else {
			parameters.putString("udid", TalsaRenUtil.getLocalMacAddress(context));
		}
		//获取谷歌ID(advertisingid)
		parameters.putString("udid2", TalsaRen.LMGooggleID);
		//提交安全码(UUID)
		parameters.putString("safe_code", TalsaRen.UUID);
		//提交游戏ID(game_id or lmgame_id)
		parameters.putString("product_id", TalsaRen.GAME_ID);
		//渠道代码(dc),合作商标志
		parameters.putString("union_id", TalsaRen.UNION_ID);
		//子渠道代码(ditch),计划商标志
		parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
		//分配的正式游戏(gamecode)
		parameters.putString("game_code", TalsaRen.GAMECODE);
		//提交版本号
		parameters.putString("v", "Android2.1.0");
		//提交语言,获取语言
		parameters.putString("user_lang",TalsaRen.USER_LANG);
		
		// The sign is the md5 of the plain concatenation uid + GAMECODE + KEY, so with uid "123"
		// and game code "g1" the hashed text starts with "123g1".
		parameters.putString("sign", TalsaRenUtil.md5(uid + TalsaRen.GAMECODE + TalsaRenURLMessage.KEY));//加密原理：md5（uid+游戏代码+key）

		TalsaRen.asyncRequest(TalsaRenURLMessage.API_FREGIST_URL,parameters, "POST", new TalsaRen.IRequestListener() {
			@Override
			public void onFileNotFoundException(FileNotFoundException ex) {
				Message pd_msg = new Message();
				pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
				TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
				// Transport failures map to fixed codes: -3 here, -4 for a malformed URL and -2
				// for other I/O errors, while -1 is used for a reply that cannot be handled.
				googlePlusLoginListener.onComplete("googleplus", -3, ex.getMessage(), "");
			}
			
			@Override
			public void onMalformedURLException(MalformedURLException ex) {
				Message pd_msg = new Message();
				pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
				TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
				googlePlusLoginListener.onComplete("googleplus", -4, ex.getMessage(), "");
			}
			
			@Override
			public void onIOException(IOException ex) {
				Message pd_msg = new Message();
				pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
				TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
				googlePlusLoginListener.onComplete("googleplus", -2, ex.getMessage(), "");
			}
			
			@Override
			public void onComplete(int code, String msg, String data) {
				Message pd_msg = new Message();
				pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
				TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
				if (code == 0) {
					try {
						// getString and getInt throw when a key is missing, so a reply without
						// user_id, sign, need_bind or is_regster ends in the catch below with code
						// -1.
						JSONObject json_data = new JSONObject(data);
						String userid = json_data.getString("user_id");
						String token = json_data.getString("sign");
						int need_bind_str = json_data.getInt("need_bind");
						int is_regster = json_data.getInt("is_regster");

						// These static fields are set before the userid check, so even a "null"
						// user id is left in them.
						TalsaRen.LOGIN_AUTH_USERID = userid;
						TalsaRen.LOGIN_AUTH_TOKEN = token;
						TalsaRen.LOGIN_AUTH_DATA = data;

						if (!userid.equals("null") && userid != null) {
							// With no stored account, the popup from the login center is closed;
							// otherwise the second-login dialog is dismissed, if one exists.
							if (TalsaRen.db.select_lemonaccount().getCount() == 0) {
								Message msg2 = new Message();
								msg2.what = TalsaRenHandlerMessageNum.popupwindowDismiss;
								msg2.obj = TalsaRenLemonLoginCenter.popup;
								TalsaRen.TalsaRenHandler.sendMessage(msg2);
							} else if (TalsaRen.db.select_lemonaccount().getCount() != 0 && TalsaRenLemonLoginCenterTwice.dialog != null) {
								TalsaRenLemonLoginCenterTwice.dialog.dismiss();
							}

							// 记录登录日志
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("userid", userid); // userid

							// is_regster equal to 1 logs a "regist" event; any other value logs
							// "login".
							if (is_regster == 1)
								TalsaRen.AfEvent(context, "regist", map);
							else
								TalsaRen.AfEvent(context, "login", map);

							// 是否显示用户协议
							boolean flag = TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeGetBool(context,
									userid);
							TalsaRenLogUtil.i(TAG, "当前用户的userId：" + userid);
							TalsaRenLogUtil.i(TAG, "当前用户的UserAgree：" + flag);
							// The agreement notice appears only when this user has not yet agreed
							// and showing it after login is switched on.
							if (!flag&&TalsaRenUserAgreeShow.useragree_showin_loginafter) {
								TalsaRenUserAgree.talsaRenUserAgreeNotice_atLogin(context, userid);
							}

							if (need_bind_str == 0) {
								String user_name = json_data.getString("user_name");
								// The values are not kept, but these calls make mobile and
								// twoConfirm required keys, and a missing one throws into the
								// catch.
								json_data.getString("mobile");
								json_data.getString("twoConfirm");
								TalsaRenLogUtil.i(TAG, "进入登录7");
								// When twoConfirm returns true, this method neither stores the
								// account nor calls the listener.
								if (!TalsaRenLemonLogin.twoConfirm(context, json_data, "googlesg", "googleplus", userid, user_name, uid, access_token, code, msg, data)) {
								TalsaRenLemonLogin.Datastorage(context, "googlesg", userid, user_name, uid,
										access_token);
								
								googlePlusLoginListener.onComplete("googleplus", code, msg, data);
								}

							} else {
								// When isHaveLemonColumn returns true a new row is inserted;
								// otherwise the row for userid is updated.
								if (TalsaRen.db.isHaveLemonColumn(userid)) {
									// 代表还没有账号信息，则插入一条账号信息
									TalsaRen.db.insert_lemonaccount_pwd("googleplus", nick_name, uid,
										access_token, userid);
								} else {
									// 如果已经有这个账号，那么就更新它
									TalsaRen.db.updateLemonData("googleplus", nick_name, uid, access_token, userid);
								}

								// The second table gets an insert when it is empty and an update
								// otherwise; the cursor is closed once its count has been read.
								Cursor cursorTwice = TalsaRen.db.select_lemonaccountTwice();
								if (cursorTwice.getCount() == 0) {
									TalsaRen.db.insert_lemonaccount_pwdTwice("googleplus", nick_name, uid,
											access_token, userid);
								} else {
									// 如果已经有这个账号，那么就更新它
									TalsaRen.db.updateLemonDataTwice("googleplus", nick_name, uid, access_token, userid);
								}
								cursorTwice.close();
								googlePlusLoginListener.onComplete("googleplus", code, msg, data);
							}
						} else {
							// A user_id of "null" only shows a toast, and the listener is not
							// called in this case.
							TalsaRenMyToast.showMessage(context, "บัญชีนี้ไม่มีอยู่ กรุณาล็อกอินใหม่อีกครั้ง");
						}

					} catch (Exception e) {
						// A second dismiss message is posted here, so the handler can receive two
						// for one reply.
						Message pd_msg2 = new Message();
						pd_msg2.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
						TalsaRen.TalsaRenHandler.sendMessage(pd_msg2);
						e.printStackTrace();
						googlePlusLoginListener.onComplete("googleplus", -1, e.getMessage(), "");
					}
					// Runs for every code 0 reply, both after success and after the catch.
					TalsaRenADSetting.adLogin(context);
				} else {
					// Any non-zero server code is shown as a toast and passed on unchanged with
					// the server's msg and data.
					TalsaRenMyToast.showMessage(context, msg);
					googlePlusLoginListener.onComplete("googleplus", code, msg, data);
				}
			}

		});

	}

}
