/*
 * Shows a modal dialog that confirms a login with two codes: one typed from a server-served image
 * and one sent by SMS to the given mobile number. lemonGametwoConfirm builds the dialog on the UI
 * thread, keeps its widgets in static fields, and wires the listeners. Tapping the code label
 * posts to sendSMSAjax and, on code 0, starts a 60-second countdown on that label. Confirming
 * posts both codes to twoLogin and, on code 0, closes the dialog, saves the account through
 * TalsaRenLemonLogin.Datastorage and reports to the caller's listener. The static handler carries
 * out each show and dismiss on the main looper.
 */
package com.quavoto.authorization;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.talsaren.android.utils.TalsaRenRhelper;
import com.lidroid.xutils.BitmapUtils;
import com.talralio.constant.TalsaRenHandlerMessageNum;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

/**短信确认
 */

public class LemonGametwoConfirm {
	/**
	 * These static widget references are reassigned on each call, so they refer to the most
	 * recently built dialog's views; only one confirmation dialog is tracked at a time.
	 */
	static	Button lemoncancel;
	///关闭
	static	Button lemondetermine;
	///确定
	static EditText msmedit;
	static EditText editimage;
	///编辑
	static Dialog dialoglinear;
	///弹框
	static TextView textview;
	static TextView mobileid;
	static ImageView imageView1;
	static int countdownSeconds = 60;
	
	static String TAG = "sss";
	/**短信确认**/
	public static void lemonGametwoConfirm(final Context context,final String dbtype,final String type,final String userid,final String username,final String usernames,final String userpwd,final int code,final String message,final String data,final String mobile,
			final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener){
		Log.i(TAG, dbtype+"33333");
		// Nothing happens when context is null; context must be an Activity, because it is cast
		// both for runOnUiThread and as the dialog owner.
		if(context != null){
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The cached dialog is reused only when it belongs to the same Activity; a
					// different Activity gets a new Dialog tied to that owner.
					if(dialoglinear == null || dialoglinear.getOwnerActivity() != context){
						dialoglinear = new Dialog(context,TalsaRenRhelper.getStyleableResIDByName(context, "UserAgreeTranslucent_NoTitle"));
						dialoglinear.setOwnerActivity((Activity)context);
					}
					// The content view is set again even on a reused dialog, so the lookups below
					// find fresh views and the old listeners go away with the old layout.
					dialoglinear.setContentView(TalsaRenRhelper.getLayoutResIDByName(context, "com_fuapps_mobiebind_layout"));
					dialoglinear.setCancelable(false);
					textview = (TextView) dialoglinear.findViewById(TalsaRenRhelper.getIdResIDByName(context, "textView1"));
						mobileid = (TextView) dialoglinear.findViewById(TalsaRenRhelper.getIdResIDByName(context, "mobileid"));
					imageView1 = (ImageView) dialoglinear.findViewById(TalsaRenRhelper.getIdResIDByName(context, "imageView1")); ///图片
						msmedit = (EditText) dialoglinear.findViewById(TalsaRenRhelper.getIdResIDByName(context, "editmsm"));
					editimage = (EditText) dialoglinear.findViewById(TalsaRenRhelper.getIdResIDByName(context, "editimage"));  
					lemoncancel = (Button) dialoglinear.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemoncancel")); ///关闭按钮
					lemondetermine = (Button) dialoglinear.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemondetermine"));///确定按钮
					// Showing goes through the handler (what 2), whose messages run in order on
					// the main looper, so this show is handled before any later dismiss message.
					Message msg2 = new Message();
					msg2.what = 2;
					handler.sendMessage(msg2);

					///隐藏手机号第4到第7位
					if(!TextUtils.isEmpty(mobile) && mobile.length()>6){
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i < mobile.length(); i++) {
							char c = mobile.charAt(i);
							if(i>=3 && i <=6){
								sb.append('*');
							}else{
								sb.append(c);
							}

						}
						mobileid.setText(sb.toString());
					}
					// The timer runs 60000 ms with 1000 ms ticks; it is created here but only
					// started after a successful SMS request, and it is shared by every tap on
					// textview in this dialog.
					final	CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(textview, 60000, 1000,context);
					// Loads the image code right away so the user can read it before requesting an
					// SMS.
					images(context,imageView1);
					lemoncancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Closing sends what 1 to dismiss, then notifies TalsaRen's main
							// handler with the context as obj; the caller's listener is not called
							// on this path.
							Message msg2 = new Message();
							msg2.what = 1;
							handler.sendMessage(msg2);
							Message msg = new Message();
							msg.what = TalsaRenHandlerMessageNum.MainHandler;
							msg.obj = context;
							TalsaRen.TalsaRenHandler.sendMessage(msg);
						}
					});
					lemondetermine.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							String imagetext = editimage.getText().toString();
							String msmedits = msmedit.getText().toString();

							Log.i("sss",imagetext.length()+"..."+msmedits.length());
							// Both fields must be non-empty; otherwise only a toast appears and no
							// request is sent.
							if(!TextUtils.isEmpty(imagetext) && !TextUtils.isEmpty(msmedits)){
								TalsaRen.mSpinner.show();
								Bundle parameters = new Bundle();
								parameters.putString("img_code", imagetext);
								parameters.putString("m_code", msmedits);
								// safe_code and user_id are read from TalsaRen's static fields at
								// click time, not passed into this method.
								parameters.putString("safe_code", TalsaRen.UUID);
								parameters.putString("code","twoLcode");
								parameters.putString("user_id",TalsaRen.LOGIN_AUTH_USERID);
								parameters.putString("mobile",mobile);
								try {
									TalsaRen.asyncRequestWithoutTicket(com.talralio.constant.TalsaRenURLMessage.SCHEME + "://p.game-portal.example/user/twoLogin", parameters, "POST", new TalsaRen.IRequestWithoutTicketListener() {
										@Override
										public void onComplete(String response) {
											Log.d(TAG, "PayMark Response msg ==========================>>"+ response);
											// On every completed response the spinner is dismissed
											// through TalsaRen's handler before parsing; the
											// exception callbacks dismiss mSpinner directly
											// instead.
											Message pd_msg = new Message();
											pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
											TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
											try {
												JSONObject json_obj = new JSONObject(response);
												int code_str = json_obj.getInt("code");
												final String message =json_obj.getString("message");
												// Only code 0 counts as success. The listener gets
												// the type, code and data passed into this method,
												// but the message it gets is the local one from this
												// response, which shadows the method parameter.
												if(code_str==0){
													TalsaRenMyToast.showMessage(context,message);
													Message msg2 = new Message();
													msg2.what = 1;
													handler.sendMessage(msg2);
													TalsaRenLemonLogin.Datastorage(context,dbtype,userid,username,usernames,userpwd);
													lemonloginCenterListener.onComplete(type, code, message, data);
												}else{
													TalsaRenMyToast.showMessage(context,message);

												}
											} catch (Exception e) {
												// A response that is not JSON or lacks code or
												// message ends here; the dialog stays open and no
												// toast is shown.
												TalsaRenExceptionUtil.handle(e);
											}
										}

										@Override
										public void onIOException(IOException ex) {
											ex.printStackTrace();
											TalsaRen.mSpinner.dismiss();
										}

										@Override
										public void onFileNotFoundException(FileNotFoundException ex) {
											ex.printStackTrace();
											TalsaRen.mSpinner.dismiss();
										}

										@Override
										public void onMalformedURLException(MalformedURLException ex) {
											ex.printStackTrace();
											TalsaRen.mSpinner.dismiss();
										}
									});
								} catch (Exception e) {
									TalsaRenExceptionUtil.handle(e);
								}
							}else {
								TalsaRenMyToast.showMessage(context,"รหัสยืนยันSMSและรหัสยืนยันรูปภาพจะเว้นว่างไม่ได้!");

							}
						}
					});
					// Tapping the image reloads it, which fetches a new image code.
					imageView1.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View view) {
							images(context,imageView1);
						}});
					///获取短信验证码
					textview.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View view) {
							// The image code is required before an SMS can be requested; the
							// mobile number is sent with it.
							String imagetext = editimage.getText().toString();
							if(TextUtils.isEmpty(imagetext)){
								TalsaRenMyToast.showMessage(context,"รหัสยืนยันรูปภาพจะเว้นว่างไม่ได้!");
							}else{
								TalsaRen.mSpinner.show();
								Bundle parameters = new Bundle();
								parameters.putString("code","twoLcode");
								parameters.putString("img_code", imagetext);
								parameters.putString("mobile",mobile);
								try {
									TalsaRen.asyncRequestWithoutTicket(com.talralio.constant.TalsaRenURLMessage.SCHEME + "://p.game-portal.example/user/sendSMSAjax", parameters, "POST", new TalsaRen.IRequestWithoutTicketListener() {
										@Override
										public void onComplete(String response) {
											Log.d(TAG, "PayMark Response msg ==========================>>"+ response);
											Message pd_msg = new Message();
											pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
											TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
											try {
												JSONObject json_obj = new JSONObject(response);
												int code_str = json_obj.getInt("code");
												final String message =json_obj.getString("message");
												if(code_str==0){
													TalsaRenMyToast.showMessage(context,message);
													// Once started, each tick makes the label
													// unclickable, so no further SMS request can be made
													// until onFinish.
													mCountDownTimerUtils.start();
												}else{
													TalsaRenMyToast.showMessage(context,message);

												}
											} catch (Exception e) {
												TalsaRenExceptionUtil.handle(e);
											}
										}

										@Override
										public void onIOException(IOException ex) {
											ex.printStackTrace();
											TalsaRen.mSpinner.dismiss();
										}

										@Override
										public void onFileNotFoundException(FileNotFoundException ex) {
											ex.printStackTrace();
											TalsaRen.mSpinner.dismiss();
										}

										@Override
										public void onMalformedURLException(MalformedURLException ex) {
											ex.printStackTrace();
											TalsaRen.mSpinner.dismiss();
										}
									});
								} catch (Exception e) {
									TalsaRenExceptionUtil.handle(e);
								}
							}
						}
					});
				}
			});
		}
	}
	/**
	 * Creates a new BitmapUtils on each call and clears its cache before display, so the
	 * validation image is requested again rather than served from the cache.
	 */
	static	void images(Context context,ImageView imageview){
		BitmapUtils mBitmapUtils = new BitmapUtils(context);
		mBitmapUtils.clearCache();
		mBitmapUtils.display(imageview, com.talralio.constant.TalsaRenURLMessage.SCHEME + "://p.game-portal.example/api/validn?code=twoLcode");
	}
	/**
	 * Turns the SMS label into a countdown: each tick shows the remaining whole seconds and
	 * disables clicks, and onFinish restores a resend label and clickability.
	 */
	static	class CountDownTimerUtils extends CountDownTimer {
		private TextView textView;
		private Context context;
		public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval,Context context) {
			super(millisInFuture, countDownInterval);
			this.textView = textView;
			this. context = context;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			textView.setClickable(false);
			// Integer division floors the value, so 59400 ms left shows "59s".
			textView.setText(millisUntilFinished / 1000 + "s");
			textView.setTextColor(TalsaRenRhelper.getColorResIDByName(context,"textview"));
			// Wraps the text just set in a SpannableString and sets it again; the visible text
			// stays the same.
			SpannableString	spannableString = new SpannableString(textView.getText().toString());
			textView.setText(spannableString);
		}
		@Override
		public void onFinish() {
			textView.setText("ส่งอีกครั้ง");
			textView.setClickable(true);
			textView.setTextColor(TalsaRenRhelper.getColorResIDByName(context,"textview1"));
		}
	}
	/**
	 * Bound to the main looper, so show and dismiss run on the UI thread whichever thread sends
	 * the message. what 1 dismisses, what 2 shows, and other values are ignored; both act on the
	 * static dialoglinear, that is, the latest dialog built.
	 */
	static	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					dialoglinear.dismiss();
					break;
				case 2:
					dialoglinear.show();
					break;

			}
		}
	};

}
