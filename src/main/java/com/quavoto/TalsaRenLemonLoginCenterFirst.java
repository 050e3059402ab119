/*
 * Drives the first login layer, shown when no account is stored, together with its register flow.
 * lemonLoginCenterFirst needs TalsaRenLemonLoginCenter to have set rootView, popup and
 * rootViewRegist beforehand; it shows popup, then wires three buttons: quick guest login, account
 * login and register. Quick login and register each post a request through TalsaRen.asyncRequest,
 * put the returned user id and sign in TalsaRen's static fields, write the account through two
 * pairs of database calls and report to the listener. The spinner and the popups are closed by
 * posting messages to TalsaRenHandler.
 */
package com.quavoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import com.quavoto.authorization.TalsaRenLemonLogin;
import com.quavoto.useragree.TalsaRenUserAgree;
import com.quavoto.useragree.TalsaRenUserAgreeSharedPreferences;
import com.quavoto.useragree.TalsaRenUserAgreeShow;
import com.quavoto.util.TalsaRenLemonLanguageManage;
import com.talralio.constant.TalsaRenURLMessage;
import com.talralio.constant.TalsaRenHandlerMessageNum;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.security.SecureRandom;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TalsaRenLemonLoginCenterFirst {
	private static final String TAG="TalsaRenLemonLoginCenterFirst";
	/**
	 * One shared SecureRandom supplies the 128-bit number in each quick-login id.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();
	// 柠檬游戏登录中心第一层
	static int guestRequestCount = 0;

	/**
	 * Precondition: TalsaRenLemonLoginCenter.popup and rootView must already be set, and that
	 * method sets them only when GAME_LANG is zh-tw or th.
	 */
	public static void lemonLoginCenterFirst(final Context context, final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener) {

		// The register popup is built here, focusable and in pan mode, so the soft keyboard shifts
		// it instead of resizing it; the register button shows this same popup later.
		TalsaRenLemonLoginCenter.popup_regist = new PopupWindow(
				TalsaRenLemonLoginCenter.rootViewRegist, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		TalsaRenLemonLoginCenter.popup_regist
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		TalsaRenLemonLoginCenter.popup_regist.setFocusable(true);

		// 蒙层背景色
		TalsaRenLemonLoginCenter.popup_regist
				.setBackgroundDrawable(null);

		// Shows the first-layer popup; the three buttons below are looked up in this same
		// rootView, so both language layouts must contain their ids.
		TalsaRenLemonLoginCenter.popup.showAtLocation(TalsaRenLemonLoginCenter.rootView, Gravity.CENTER, 0, 0);

		Button btnFastLogin = (Button) TalsaRenLemonLoginCenter.rootView
				.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonfastlogin"));
		Button btnUserLogin = (Button) TalsaRenLemonLoginCenter.rootView
				.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonlogin"));
		Button btnUserRegister = (Button) TalsaRenLemonLoginCenter.rootView
				.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonregist"));

		// 控制快速登录按钮语言
		TalsaRenLemonLanguageManage
				.TalsaRenLanguageManageFastLogin(context,
						btnFastLogin);
		// 控制账户登录按钮语言
		TalsaRenLemonLanguageManage
				.TalsaRenLanguageManageLogin(context,
						btnUserLogin);
		// 控制账户注册按钮语言
		TalsaRenLemonLanguageManage
				.TalsaRenLanguageManageRegist(
						context, btnUserRegister);

		btnFastLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every exit path below posts ProgressDialogDismiss to close this spinner,
				// including the refused-device return and each request callback.
				TalsaRen.mSpinner.show();
				// 每次点击计数，附加在请求地址后
				guestRequestCount++;
				// mob_id is the device UUID when set, otherwise the local MAC address; it only
				// seeds the hash built below.
				String mob_id = null;
				if (null != TalsaRen.UUID) {
					mob_id = TalsaRen.UUID;
					// A UUID equal to this fixed value is refused: the spinner is closed and an
					// alert is shown instead of sending a request.
					if (mob_id.equals("352005048247251")) {
						Message pd_msg = new Message();
						pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
						TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
						accountShowAlert(context).show();
						return;
					}
				} else {
					mob_id = TalsaRenUtil.getLocalMacAddress(context);
				}

				// The 128-bit random number in decimal makes each tap's id differ, even for two
				// taps on one device within the same time stamp.
				String number = new BigInteger(128, RANDOM).toString();

				// For 5 ms past the second, SS gives "05", but for 123 ms it gives "123", so the
				// stamp is 14 or 15 characters long.
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyMMddHHmmssSS");
				// java.sql.Date extends java.util.Date and keeps full milliseconds, so the time
				// fields format normally.
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				String timestamp = formatter.format(curDate);

				String new_id = mob_id + number + timestamp;
				TalsaRenLogUtil.i(TAG, "mob_id="+mob_id);
				TalsaRenLogUtil.i(TAG, "number="+number);
				TalsaRenLogUtil.i(TAG, "timestamp="+timestamp);
				TalsaRenLogUtil.i(TAG, "new_id="+new_id);
				// FASTLOGIN_ID is the MD5 of mob_id + random number + time stamp. It is kept in
				// TalsaRen so that the guest branch below can save it with the guest account.
				TalsaRen.FASTLOGIN_ID = TalsaRenUtil.md5(new_id);
				TalsaRenLogUtil.i(TAG, "mob_id="+TalsaRen.FASTLOGIN_ID);
				Bundle parameters = new Bundle();
				// The hashed id goes out as mob_id, while the raw UUID is sent as both udid and
				// safe_code.
				parameters.putString("mob_id", TalsaRen.FASTLOGIN_ID);
				parameters.putString("ip", TalsaRenUtil.getLocalIpAddress(context));
				parameters.putString("udid", TalsaRen.UUID);
				parameters.putString("udid2", TalsaRen.LMGooggleID);
				parameters.putString("product_id", TalsaRen.GAME_ID);
				parameters.putString("union_id", TalsaRen.UNION_ID);
				parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
				parameters.putString("game_code", TalsaRen.GAMECODE);
				parameters.putString("safe_code", TalsaRen.UUID);
				parameters.putString("clientVersion", "Android2.1.0");
				parameters.putString("user_lang", TalsaRen.USER_LANG);
				// sign is the MD5 of FASTLOGIN_ID + GAMECODE + TalsaRenURLMessage.KEY,
				// concatenated in that order; any change to the order or to a part changes the
				// signature.
				parameters.putString(
						"sign",
						TalsaRenUtil.md5(TalsaRen.FASTLOGIN_ID
								+ TalsaRen.GAMECODE + TalsaRenURLMessage.KEY));
				// The tap count is the whole query string, so the third tap since the process
				// started posts to API_FREGIST_URL + "?3"; no code here resets the count.
				final String httpAddress=TalsaRenURLMessage.API_FREGIST_URL + "?" + guestRequestCount;
				TalsaRen.asyncRequest(httpAddress,
						parameters, "POST", new TalsaRen.IRequestListener() {
							@Override
							public void onComplete(int code, final String message,
									String data) {
								Message pd_msg = new Message();
								pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
								TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
								// A nonzero code shows the server's message as a toast and reports
								// it to the listener with type "guest"; the data is not parsed.
								if (code != 0 && !String.valueOf(code).equals(null)) {
									TalsaRenMyToast.showMessage(context, message);
									lemonloginCenterListener.onComplete("guest", code, message, data);
								}
								// On code 0, data must be JSON with user_id, sign and need_bind,
								// plus user_name when need_bind is 0; a missing key throws and
								// lands in the catch below with code -1.
								if (code == 0) {
									try {
										JSONObject jsonObject = TalsaRenUtil
												.parseJson(data);
										String userid = jsonObject
												.getString("user_id");
										String token = jsonObject.getString("sign");
										// These fields are set before the user id check, so even
										// the "null" case overwrites the previous session values.
										TalsaRen.LOGIN_AUTH_USERID = userid;
										TalsaRen.LOGIN_AUTH_TOKEN = token;
										TalsaRen.LOGIN_AUTH_DATA = data;

										// A user_id of the literal text "null" only shows a fixed
										// Thai message: the popup stays open and the listener is
										// not called.
										if (!userid.equals("null")
												&& userid != null) {

											// Closing is sent as a message that carries the popup
											// in obj, so it happens wherever TalsaRenHandler runs,
											// not inside this callback.
											Message msg = new Message();
											msg.what = TalsaRenHandlerMessageNum.popupwindowDismiss;
											msg.obj = TalsaRenLemonLoginCenter.popup;
											TalsaRen.TalsaRenHandler.sendMessage(msg);
											
											
											// The context rides in obj so the handler has
											// something to show the notice with.
											Message noticeMsg = new Message();
											noticeMsg.what = TalsaRenHandlerMessageNum.NoticeShow;
											noticeMsg.obj = context;
											TalsaRen.TalsaRenHandler.sendMessage(noticeMsg);

											Map<String, Object> map = new HashMap<String, Object>();
											map.put("userid", userid);
											// Both a regist and a login event fire with the same
											// user id map, so every successful guest login also
											// counts as a registration.
											TalsaRen.AfEvent(context,
													"regist",
													map);
											TalsaRen.AfEvent(context,
													"login", map);

											// 获取当前用户的UserAgree标识并判断是否需要弹出用户协议界面
											boolean flag = TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeGetBool(context, userid);
											TalsaRenLogUtil.i(TAG, "当前用户的userId："+userid);
											TalsaRenLogUtil.i(TAG,"当前用户的UserAgree："+flag);
											// The agreement prompt appears only when this user's
											// stored flag is false and the global show-after-login
											// switch is on.
											if (!flag && (TalsaRenUserAgreeShow.useragree_showin_loginafter)) {
												TalsaRenUserAgree.talsaRenUserAgreeNotice_atLogin(context, userid);
											}

											// 解析服务器的need_bind字段：为0时按账号保存，否则按游客保存
											int need_bind_str = jsonObject
													.getInt("need_bind");
											// need_bind was read with getInt, which throws when
											// the key is missing or not numeric, so that case also
											// ends in the catch.
											if (need_bind_str == 0) {
												String user_name = jsonObject
														.getString("user_name");

												// 更新游戏数据库
												if (TalsaRen.db
														.isHaveLemonColumn(userid)) {
													// The isHaveLemonColumn result picks
													// insert_lemonaccount_pwd or updateLemonData for the
													// first table. The same five values go to either
													// call: type "lemon", user_name twice, the sign
													// token and the user id.
													TalsaRen.db
															.insert_lemonaccount_pwd(
																	"lemon",
																	user_name,
																	user_name,
																	TalsaRen.LOGIN_AUTH_TOKEN,
																	userid);
												} else if (!TalsaRen.db
														.isHaveLemonColumn(userid)) {
													TalsaRen.db.updateLemonData(
															"lemon", user_name,
															user_name,
															TalsaRen.LOGIN_AUTH_TOKEN,
															userid);
												}

												// 更新主数据库
												Cursor cursorTwice = TalsaRen.db
														.select_lemonaccountTwice();
												// The second table gets an insert when it is empty
												// and an update otherwise; the cursor is used only
												// for its count and is closed right after.
												if (cursorTwice.getCount() == 0) {
													TalsaRen.db
															.insert_lemonaccount_pwdTwice(
																	"lemon",
																	user_name,
																	user_name,
																	TalsaRen.LOGIN_AUTH_TOKEN,
																	userid);
												} else {
													TalsaRen.db
															.updateLemonDataTwice(
																	"lemon",
																	user_name,
																	user_name,
																	TalsaRen.LOGIN_AUTH_TOKEN,
																	userid);
												}
												cursorTwice.close();
											} else {
												// The display name comes from USER_LANG (not
												// GAME_LANG, which picks the layouts) plus the user
												// id; for example, user id 123 with an unlisted
												// language such as "en" gives "Guest123".
												StringBuilder sb_guest = new StringBuilder();
												if (TalsaRen.USER_LANG.equals("zh-cn") || TalsaRen.USER_LANG.equals("zh-sg")) {
													sb_guest.append("游客"+userid);
												} else if (TalsaRen.USER_LANG
														.equals("zh-tw") || TalsaRen.USER_LANG.equals("zh-tw5")) {
													sb_guest.append("遊客"+userid);
												} else if (TalsaRen.USER_LANG
														.equals("th")) {
													sb_guest.append("เกสท์"+userid);
												} else if (TalsaRen.USER_LANG
														.equals("ko-kr")) {
													sb_guest.append("게스트"+userid);
												} else {
													sb_guest.append("Guest"+userid);
												}
												// 更新游戏数据库
												if (TalsaRen.db
														.isHaveLemonColumn(userid)) {
													// Guest writes carry the guest name and FASTLOGIN_ID
													// where the lemon branch writes user_name twice.
													TalsaRen.db
															.insert_lemonaccount_pwd(
																	"guest",
																	sb_guest.toString(),
																	TalsaRen.FASTLOGIN_ID,
																	TalsaRen.LOGIN_AUTH_TOKEN,
																	userid);
												} else if (!TalsaRen.db
														.isHaveLemonColumn(userid)) {
													TalsaRen.db.updateLemonData(
															"guest", sb_guest.toString() ,
															TalsaRen.FASTLOGIN_ID,
															TalsaRen.LOGIN_AUTH_TOKEN,
															userid);
												}

												// 更新主数据库
												Cursor cursorTwice = TalsaRen.db
														.select_lemonaccountTwice();
												if (cursorTwice.getCount() == 0) {
													TalsaRen.db
															.insert_lemonaccount_pwdTwice(
																	"guest",
																	sb_guest.toString(),
																	TalsaRen.FASTLOGIN_ID,
																	TalsaRen.LOGIN_AUTH_TOKEN,
																	userid);
												} else {
													TalsaRen.db
															.updateLemonDataTwice(
																	"guest",
																	sb_guest.toString(),
																	TalsaRen.FASTLOGIN_ID,
																	TalsaRen.LOGIN_AUTH_TOKEN,
																	userid);
												}
												cursorTwice.close();
											}

											// Success is reported with type "guest" even when
											// need_bind is 0 and the account was saved as "lemon".
											lemonloginCenterListener.onComplete(
													"guest", code, message, data);
										} else {
											TalsaRenMyToast
													.showMessage(context,
															"บัญชีนี้ไม่มีอยู่ กรุณาล็อกอินใหม่อีกครั้ง");
										}
									} catch (Exception ex) {
										// Any JSON or database exception closes the spinner again
										// and reports code -1 with the exception message. Popup
										// closes, events and writes made before the throw stay in
										// effect.
										TalsaRenUtil.logd("TalsaRenLemonLoginCenterFirst",
												":Parse Json error:" + ex.getMessage());
										Message exception_msg = new Message();
										exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
										TalsaRen.TalsaRenHandler
												.sendMessage(exception_msg);
										lemonloginCenterListener.onComplete(
												"guest", -1, ex.getMessage(), "");
									}

								}
								if (lemonloginCenterListener == null) {
									TalsaRenLogUtil.i(TAG, "lemonloginCenterListener is null");
								}

							}

							// Transport failures map to fixed codes, each reported with empty data
							// after the spinner is closed: -2 for IOException, -3 for
							// FileNotFoundException and -4 for MalformedURLException.
							@Override
							public void onIOException(IOException ex) {
								Message exception_msg = new Message();
								exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
								TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
								lemonloginCenterListener.onComplete("guest", -2,
										ex.getMessage(), "");
							}

							@Override
							public void onFileNotFoundException(FileNotFoundException ex) {
								Message exception_msg = new Message();
								exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
								TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
								lemonloginCenterListener.onComplete("guest", -3,
										ex.getMessage(), "");
							}

							@Override
							public void onMalformedURLException(MalformedURLException ex) {
								Message exception_msg = new Message();
								exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
								TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
								lemonloginCenterListener.onComplete("guest", -4,
										ex.getMessage(), "");
							}
						});
			}
		});
		// Closes the first popup through the handler, then opens the account login module with the
		// listener stored in TalsaRenLemonLoginCenter rather than this method's parameter.
		btnUserLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = TalsaRenHandlerMessageNum.popupwindowDismiss;
				msg.obj = TalsaRenLemonLoginCenter.popup;
				TalsaRen.TalsaRenHandler.sendMessage(msg);
				// 弹出登录模块：
				TalsaRenLemonLogin.TalsaRenLemonlogin(
						context,
						TalsaRenLemonLoginCenter.ilemonLoginCenterListener);
			}
		});
		// The views are looked up and the listeners attached again on every tap;
		// setOnClickListener replaces the earlier back and submit listeners, so they do not stack.
		btnUserRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = TalsaRenHandlerMessageNum.popupwindowDismiss;
				msg.obj = TalsaRenLemonLoginCenter.popup;
				TalsaRen.TalsaRenHandler.sendMessage(msg);
				// 弹出注册模块：
				TalsaRenLemonLoginCenter.popup_regist.showAtLocation(TalsaRenLemonLoginCenter.rootViewRegist,
						Gravity.CENTER, 0, 0);

				// The register fields live in rootViewRegist and are never cleared, so text typed
				// before going back is still there on the next visit.
				final EditText edtRegistAccount = (EditText) TalsaRenLemonLoginCenter.rootViewRegist
						.findViewById(TalsaRenRhelper.getIdResIDByName(context,
								"lemonregistaccount"));
				final EditText edtRegistPassword = (EditText) TalsaRenLemonLoginCenter.rootViewRegist
						.findViewById(TalsaRenRhelper.getIdResIDByName(context,
								"lemonregistpassword"));
				final EditText edtRegistRePassword = (EditText) TalsaRenLemonLoginCenter.rootViewRegist
						.findViewById(TalsaRenRhelper.getIdResIDByName(context,
								"lemonregistrepassword"));
				Button registsubmit = (Button) TalsaRenLemonLoginCenter.rootViewRegist
						.findViewById(TalsaRenRhelper.getIdResIDByName(context,
								"lemonregistsubmit"));

				Button lemonregistback = (Button) TalsaRenLemonLoginCenter.rootViewRegist
						.findViewById(TalsaRenRhelper.getIdResIDByName(context,
								"lemonregistback"));

				ImageView imageLogoRegist = (ImageView)TalsaRenLemonLoginCenter.rootViewRegist
						.findViewById(TalsaRenRhelper.getIdResIDByName(context, "root1_logo"));

				// 控制注册界面submit按钮语言
				TalsaRenLemonLanguageManage
						.TalsaRenLanguageManageSubmit(context, registsubmit);

				// 控制注册界面edittext提示语言
				edtRegistAccount
						.setHint(TalsaRenLemonLanguageManage
								.TalsaRenLanguageManageInputName(context));
				edtRegistAccount.setTextColor(TalsaRenRhelper.getColorResIDByName(context,"colss"));
				edtRegistAccount.setHintTextColor(TalsaRenRhelper.getColorResIDByName(context,"colss"));
				edtRegistPassword
						.setHint(TalsaRenLemonLanguageManage
								.TalsaRenLanguageManageInputPwd(context));
				edtRegistPassword.setTextColor(TalsaRenRhelper.getColorResIDByName(context,"colss"));
				edtRegistPassword.setHintTextColor(TalsaRenRhelper.getColorResIDByName(context, "colss"));
				edtRegistRePassword
						.setHint(TalsaRenLemonLanguageManage
								.TalsaRenLanguageManageInputRePwd(context));
				edtRegistRePassword.setTextColor(TalsaRenRhelper.getColorResIDByName(context, "colss"));
				edtRegistRePassword.setHintTextColor(TalsaRenRhelper.getColorResIDByName(context, "colss"));
				// 按语言设置注册界面logo
				TalsaRenLogUtil.i(TAG, "进入登录选择logo");
				// Only zh-tw and th replace the logo; every other language keeps the one in the
				// layout.
				if (TalsaRen.GAME_LANG.equals("zh-tw")) {
					imageLogoRegist.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
							"com_talsaren_tw_head"));
				} else if (TalsaRen.GAME_LANG.equals("th")) {
					imageLogoRegist.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
							"com_funapps__headimage"));
				}
				// Back queues the close of popup_regist through the handler, then shows the first
				// popup at once.
				lemonregistback.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = TalsaRenHandlerMessageNum.popupwindowDismiss;
						msg.obj = TalsaRenLemonLoginCenter.popup_regist;
						TalsaRen.TalsaRenHandler.sendMessage(msg);
						// 弹开注册界面返回第一层界面：
						TalsaRenLemonLoginCenter.popup.showAtLocation(TalsaRenLemonLoginCenter.rootView, Gravity.CENTER, 0,
								0);

					}

				});
				registsubmit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// All three fields are trimmed, so leading or trailing spaces never reach
						// the match check or the request.
						String RegistAccount = edtRegistAccount.getText()
								.toString().trim();
						String Registpwd = edtRegistPassword.getText()
								.toString().trim();
						String RegistRepwd = edtRegistRePassword.getText()
								.toString().trim();
						// Checks run in order: all three fields filled; then an email account,
						// unless GAME_ID is 320006 or 320011; then the two passwords equal. Each
						// failed check shows its own localized toast and sends nothing.
						if (!TextUtils.isEmpty(RegistAccount) && !TextUtils
								.isEmpty(Registpwd) && !TextUtils
								.isEmpty(RegistRepwd)) {
							if (TalsaRen.GAME_ID.equals("320006") || TalsaRen.GAME_ID.equals("320011")
									|| TalsaRenUtil.isEmail(RegistAccount)) {
								if (Registpwd.equals(RegistRepwd)) {
									// Unlike quick login, this request has no sign; it sends the
									// plain password and puts the client version under v.
									TalsaRen.mSpinner.show();
									Bundle parameters = new Bundle();
									parameters.putString("username",
											RegistAccount);
									parameters.putString("password", Registpwd);
									parameters.putString("udid", TalsaRen.UUID);
									parameters.putString("udid2", TalsaRen.LMGooggleID);
									parameters.putString("product_id",
											TalsaRen.GAME_ID);
									parameters.putString("union_id",
											TalsaRen.UNION_ID);
									parameters.putString("child_union_id",
											TalsaRen.UNION_SUB_ID);
									parameters.putString("game_code",
											TalsaRen.GAMECODE);
									parameters.putString("v", "Android2.1.0");
									TalsaRen.asyncRequest(
											TalsaRenURLMessage.API_REGIST_URL, parameters, "POST",
											new TalsaRen.IRequestListener() {
												@Override
												public void onComplete(int code,
														final String message,
														String data) {
													Message pd_msg = new Message();
													pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
													TalsaRen.TalsaRenHandler
															.sendMessage(pd_msg);
													// A nonzero code only shows a toast here, and the
													// listener still receives it at the end of
													// onComplete.
													if (code != 0) {
														TalsaRenMyToast
																.showMessage(
																		context,
																		message);
													}
													if (code == 0) {
														try {
															JSONObject jsonObject = TalsaRenUtil
																	.parseJson(data);
															String userid = jsonObject
																	.getString("user_id");
															String token = jsonObject
																	.getString("sign");
															TalsaRen.LOGIN_AUTH_USERID = userid;
															TalsaRen.LOGIN_AUTH_TOKEN = token;
															TalsaRen.LOGIN_AUTH_DATA = data;

															if (!userid.equals("null")
																	&& userid != null) {

															
																// Only popup_regist is closed, because the first
																// popup was already closed when the register button
																// was tapped.
																Message msg = new Message();
																msg.what = TalsaRenHandlerMessageNum.popupwindowDismiss;
																msg.obj = TalsaRenLemonLoginCenter.popup_regist;
																TalsaRen.TalsaRenHandler
																		.sendMessage(msg);

																Map<String, Object> map = new HashMap<String, Object>();
																map.put("userid",
																		userid);
																TalsaRen
																		.AfEvent(
																				context,
																				"regist",
																				map);
																TalsaRen
																		.AfEvent(
																				context,
																				"login",
																				map);

																
																// 更新游戏数据库
																if (TalsaRen.db
																		.isHaveLemonColumn(userid)) {
																	// Here the typed password, not the sign token, goes
																	// in the fourth position of both tables' writes,
																	// unlike the quick-login paths.
																	TalsaRen.db
																			.insert_lemonaccount_pwd(
																					"lemon",
																					RegistAccount,
																					RegistAccount,
																					Registpwd,
																					userid);
																} else if (!TalsaRen.db
																		.isHaveLemonColumn(userid)) {
																	TalsaRen.db
																			.updateLemonData(
																					"lemon",
																					RegistAccount,
																					RegistAccount,
																					Registpwd,
																					userid);
																}

																// 更新主数据库
																Cursor cursorTwice = TalsaRen.db
																		.select_lemonaccountTwice();
																if (cursorTwice.getCount() == 0) {
																	TalsaRen.db
																			.insert_lemonaccount_pwdTwice(
																					"lemon",
																					RegistAccount,
																					RegistAccount,
																					Registpwd,
																					userid);
																} else {
																	TalsaRen.db
																			.updateLemonDataTwice(
																					"lemon",
																					RegistAccount,
																					RegistAccount,
																					Registpwd,
																					userid);
																}
																cursorTwice.close();
															} else {
																// A "null" user id shows the fixed Thai message, but
																// the flow still falls through to adLogin and to the
																// listener call with code 0.
																TalsaRenMyToast
																		.showMessage(
																				context,
																				"บัญชีนี้ไม่มีอยู่ กรุณาล็อกอินใหม่อีกครั้ง");
															}

														} catch (Exception ex) {
															Message exception_msg = new Message();
															exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
															TalsaRen.TalsaRenHandler
																	.sendMessage(exception_msg);
															TalsaRenUtil.logd("TalsaRenLemonLoginCenterFirst",
																	":Parse Json error:"
																			+ ex.getMessage());
															lemonloginCenterListener.onComplete(
																	"regist", -1, ex.getMessage(), "");
															// Returning skips adLogin and the final listener
															// call, so a parse failure is reported only once, as
															// -1.
															return;
														}
														// adLogin runs only after a successful parse, and
														// before the listener hears of the result.
														TalsaRenADSetting
																.adLogin(context);
													}
													lemonloginCenterListener
															.onComplete(
																	"regist",
																	code,
																	message,
																	data);
												}

												// These use the same -2, -3 and -4 codes as quick
												// login, but with type "regist".
												@Override
												public void onIOException(
														IOException ex) {
													Message exception_msg = new Message();
													exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
													TalsaRen.TalsaRenHandler
															.sendMessage(exception_msg);
													lemonloginCenterListener
															.onComplete(
																	"regist",
																	-2,
																	ex.getMessage(),
																	"");
												}

												@Override
												public void onFileNotFoundException(
														FileNotFoundException ex) {
													Message exception_msg = new Message();
													exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
													TalsaRen.TalsaRenHandler
															.sendMessage(exception_msg);
													lemonloginCenterListener
															.onComplete(
																	"regist",
																	-3,
																	ex.getMessage(),
																	"");
												}

												@Override
												public void onMalformedURLException(
														MalformedURLException ex) {
													Message exception_msg = new Message();
													exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
													TalsaRen.TalsaRenHandler
															.sendMessage(exception_msg);
													lemonloginCenterListener
															.onComplete(
																	"regist",
																	-4,
																	ex.getMessage(),
																	"");
												}
											});
								} else {
									TalsaRenMyToast
											.showMessage(
													context,
													TalsaRenLemonLanguageManage
															.TalsaRenLanguageManageAccountPwdIsNotSame(context));
									Log.i("tags", "33");
								}
							} else {
								TalsaRenMyToast.showMessage(
										context,
										TalsaRenLemonLanguageManage
												.TalsaRenLanguageManageAccountIsNotEmail(context));
								Log.i("tags", "22");
								Log.i("tags",
										TalsaRenLemonLanguageManage
												.TalsaRenLanguageManageAccountIsNotEmail(context));
							}
						} else {

							TalsaRenMyToast
									.showMessage(
											context,
											TalsaRenLemonLanguageManage
													.TalsaRenLanguageManageAccountIsNull(context));
							Log.i("tags", "11");
						}

					}
				});
			}
		});
	}

	// 不支持快速登录时的提示对话框
	static AlertDialog accountShowAlert(Context context) {
		// Returns null when the context is a finishing Activity, so no dialog is built for a
		// closing screen.
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return null;
			}
		}
		// The theme is found by name at run time, and getIdentifier gives 0 when the package has
		// no Translucent_NoTitle style.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(context, context.getResources()
						.getIdentifier("Translucent_NoTitle", "style",
								context.getPackageName())));

		builder.setTitle("提示");
		builder.setMessage("抱歉，您的機種目前不支援快速登錄。請您使用其它登錄方式，謝謝！");
		// The dialog is not cancelable, so only the confirm button closes it.
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		return builder.create();
	}
	
	/**
	 * The register button's listener, for the returning-user dialog (through TalsaRenLemonRegist): it
	 * closes the dialog and shows the register popup (TalsaRenLemonLoginCenter.popup_regist), whose
	 * submit is TalsaRenRegistClickListener; back shows the dialog again.
	 */
	public static class RegistButtonListener implements View.OnClickListener {
		private final Context context;
		private final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener;

		public RegistButtonListener(Context context, TalsaRen.ILemonLoginCenterListener lemonloginCenterListener) {
			this.context = context;
			this.lemonloginCenterListener = lemonloginCenterListener;
		}

		@Override
		public void onClick(View v) {
			// Requires TalsaRenLemonLoginCenterTwice.dialog to be set, since it is dismissed here
			// and shown again on back.
			TalsaRenLemonLoginCenterTwice.dialog.dismiss();
			View root = TalsaRenLemonLoginCenter.rootViewRegist;
			// A fresh popup_regist replaces the one built in lemonLoginCenterFirst on every click;
			// unlike that one, it sets no soft-input mode and no null background.
			TalsaRenLemonLoginCenter.popup_regist = new PopupWindow(root, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			TalsaRenLemonLoginCenter.popup_regist.showAtLocation(root, Gravity.CENTER, 0, 0);
			EditText account = (EditText) root.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonregistaccount"));
			EditText password = (EditText) root.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonregistpassword"));
			EditText repassword = (EditText) root.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonregistrepassword"));
			Button submit = (Button) root.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonregistsubmit"));
			Button back = (Button) root.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonregistback"));
			TalsaRenLemonLanguageManage.TalsaRenLanguageManageSubmit(context, submit);
			account.setHint(TalsaRenLemonLanguageManage.TalsaRenLanguageManageInputName(context));
			password.setHint(TalsaRenLemonLanguageManage.TalsaRenLanguageManageInputPwd(context));
			repassword.setHint(TalsaRenLemonLanguageManage.TalsaRenLanguageManageInputRePwd(context));
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Back closes the popup directly, not through the handler as the first-layer
					// flow does.
					TalsaRenLemonLoginCenter.popup_regist.dismiss();
					TalsaRenLemonLoginCenterTwice.dialog.show();
				}
			});
			// Submitting is handed to TalsaRenRegistClickListener, which receives this listener
			// object, the three fields, the context and the login listener.
			submit.setOnClickListener(new TalsaRenRegistClickListener(this, account, password, repassword, context, lemonloginCenterListener));
		}
	}
}
