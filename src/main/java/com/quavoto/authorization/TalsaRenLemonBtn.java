/*
 * Holds two static entry points. The Facebook one casts the context to Activity and shows the
 * OAuth dialog object. The mobile-bind one builds a non-cancelable dialog with a captcha image, a
 * send-SMS text and a confirm button, and both of those actions go through request(). request()
 * POSTs without a ticket and runs the given step on LemonGametwoConfirm.handler only when the
 * server answers code 0. The login result that led here (type, code, message, data) is held
 * unchanged and passed to the listener only after the mobile is bound.
 */
package com.quavoto.authorization;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.talsaren.android.utils.TalsaRenRhelper;
import com.talralio.constant.TalsaRenHandlerMessageNum;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

/** The login centre's sign-in buttons that open a screen of their own. */
public class TalsaRenLemonBtn {

	/** Facebook login: the OAuth web dialog. */
	public static class TalsaRenLemonBtnFacebook {
		/**
		 * The context must be an Activity; any other Context throws ClassCastException at this
		 * cast.
		 */
		public static void TalsaRenLemonbtnfacebook(Context context, TalsaRen.ILemonLoginCenterListener lemonloginCenterListener) {
			new TalsaRenLemonFaceBookHttpAuthorizationObject((Activity) context, lemonloginCenterListener).show();
		}
	}

	/**
	 * Handler code 20: a login whose account asks for the SMS step but has no mobile yet. The user
	 * types a mobile into the SMS dialog (LemonGametwoConfirm's layout), gets a code sent to it and
	 * binds it (/user/bindMobile); then the account is stored and the listener hears the login.
	 */
	public static class TalsaRenLemonBtnMobileBind {
		/**
		 * Static so request() can take the toast context from it; each call replaces it, and
		 * request() always uses the latest dialog.
		 */
		static Dialog dialog;

		public static void TalsaRenLemonbtnMobileBind(final Activity context, final String dbtype, final String type,
				final String userid, final String username, final String usernames, final String userpwd, final int code,
				final String message, final String data, final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener) {
			dialog = new Dialog(context, TalsaRenRhelper.getStyleableResIDByName(context, "UserAgreeTranslucent_NoTitle"));
			dialog.setContentView(TalsaRenRhelper.getLayoutResIDByName(context, "com_fuapps_mobiebind_layout"));
			// Back cannot close the dialog, so it ends only through cancel or a successful bind.
			dialog.setCancelable(false);
			final TextView sendSms = (TextView) dialog.findViewById(TalsaRenRhelper.getIdResIDByName(context, "textView1"));
			final EditText mobile = (EditText) dialog.findViewById(TalsaRenRhelper.getIdResIDByName(context, "mobileid"));
			final ImageView picture = (ImageView) dialog.findViewById(TalsaRenRhelper.getIdResIDByName(context, "imageView1"));
			final EditText smsCode = (EditText) dialog.findViewById(TalsaRenRhelper.getIdResIDByName(context, "editmsm"));
			final EditText pictureCode = (EditText) dialog.findViewById(TalsaRenRhelper.getIdResIDByName(context, "editimage"));
			// The countdown runs 60000 ms in 1000 ms ticks on the send text, and it starts only
			// after the server accepts the send.
			final LemonGametwoConfirm.CountDownTimerUtils countDown = new LemonGametwoConfirm.CountDownTimerUtils(sendSms, 60000, 1000, context);
			// A captcha image is loaded when the dialog opens, and a new one each time the picture
			// is tapped.
			LemonGametwoConfirm.images(context, picture);
			picture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LemonGametwoConfirm.images(context, picture);
				}
			});
			((Button) dialog.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemoncancel"))).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel sends MainHandler with the activity, and the held login result never
					// reaches the listener.
					dialog.dismiss();
					Message msg = new Message();
					msg.what = TalsaRenHandlerMessageNum.MainHandler;
					msg.obj = context;
					TalsaRen.TalsaRenHandler.sendMessage(msg);
				}
			});
			sendSms.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both the mobile and the picture code must be filled before anything is sent;
					// the toast text is a fixed string.
					if (TextUtils.isEmpty(mobile.getText()) || TextUtils.isEmpty(pictureCode.getText())) {
						TalsaRenMyToast.showMessage(context, "กรุณากรอกเบอร์โทรศัพท์และรหัสยืนยันรูปภาพ!");
						return;
					}
					Bundle parameters = new Bundle();
					parameters.putString("code", "twoLcode");
					parameters.putString("img_code", pictureCode.getText().toString());
					parameters.putString("mobile", mobile.getText().toString());
					request(com.talralio.constant.TalsaRenURLMessage.SCHEME + "://p.game-portal.example/user/sendSMSAjax", parameters, new Runnable() {
						@Override
						public void run() {
							countDown.start();
						}
					});
				}
			});
			((Button) dialog.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemondetermine"))).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(mobile.getText()) || TextUtils.isEmpty(smsCode.getText())) {
						TalsaRenMyToast.showMessage(context, "กรุณากรอกเบอร์โทรศัพท์และรหัสยืนยันSMS!");
						return;
					}
					Bundle parameters = new Bundle();
					parameters.putString("m_code", smsCode.getText().toString());
					parameters.putString("mobile", mobile.getText().toString());
					// user_id is the id from the login being completed; safe_code is the device's
					// TalsaRen.UUID.
					parameters.putString("user_id", userid);
					parameters.putString("safe_code", TalsaRen.UUID);
					request(com.talralio.constant.TalsaRenURLMessage.SCHEME + "://p.game-portal.example/user/bindMobile", parameters, new Runnable() {
						@Override
						public void run() {
							// After a successful bind the dialog closes and the account is stored
							// with the values passed in. The listener then hears the original
							// type, code, message and data.
							dialog.dismiss();
							TalsaRenLemonLogin.Datastorage(context, dbtype, userid, username, usernames, userpwd);
							lemonloginCenterListener.onComplete(type, code, message, data);
						}
					});
				}
			});
			dialog.show();
		}

		/** POSTs to the SMS server; its message is shown, and code 0 runs done on the main looper. */
		private static void request(String url, Bundle parameters, final Runnable done) {
			TalsaRen.mSpinner.show();
			TalsaRen.asyncRequestWithoutTicket(url, parameters, "POST", new TalsaRen.IRequestWithoutTicketListener() {
				@Override
				public void onComplete(String response) {
					TalsaRen.mSpinner.dismiss();
					try {
						JSONObject json = new JSONObject(response);
						// The server's message is shown for every reply that parses, success or
						// not.
						TalsaRenMyToast.showMessage(dialog.getContext(), json.getString("message"));
						if (json.getInt("code") == 0) {
							// Posting to LemonGametwoConfirm.handler runs done on that handler's
							// thread, not on the request's callback thread.
							LemonGametwoConfirm.handler.post(done);
						}
					} catch (Exception e) {
						// An unparsable reply or a missing key ends here, and done does not run.
						TalsaRenExceptionUtil.handle(e);
					}
				}

				@Override
				public void onIOException(IOException e) {
					TalsaRen.mSpinner.dismiss();
				}

				@Override
				public void onFileNotFoundException(FileNotFoundException e) {
					TalsaRen.mSpinner.dismiss();
				}

				@Override
				public void onMalformedURLException(MalformedURLException e) {
					TalsaRen.mSpinner.dismiss();
				}
			});
		}
	}
}
