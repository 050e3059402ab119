/*
 * Shows a server-supplied notice in a modal dialog over the calling Activity. talsaRenNotice first
 * re-inflates the dialog content and rebinds the view fields, then sizes the window, then sends an
 * asynchronous GET with device and game parameters. The reply callback fills in the title and HTML
 * body and shows the dialog through the static handler; when the reply is not a notice, it hands
 * off to the activation check instead. The close button leads to the same activation check, so
 * whenever login auth data is set, that check follows the notice in both paths. The context passed
 * in must be an Activity, because it is cast to one throughout.
 */
package com.quavoto.notice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRen.IRequestWithoutTicketListener;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenRhelper;
import com.quavoto.regcode.TalsaRenCheckActivated;
import com.talralio.constant.TalsaRenURLMessage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

/**
 * 公告的view
 * */
public class TalsaRenLemonNotice {
	/**
	 * All state is static, so one notice dialog (per activity) and one set of view references are
	 * shared by every call, and each call rebinds them to the latest layout.
	 */
	private static final String TAG = "TalsaRenLemonNotice";
	static Dialog dialogNotice;
	static Button lemonnoticeclose;
	static TextView lemonnoticetitle;
	static WebView lemonnoticewebview;
	static LinearLayout lemonnoticerela;
	static String noticeText;

	@SuppressLint("HandlerLeak")
	static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 1:
				// msg.obj must be an HTML String, and the web view field must already be bound by
				// lemonInitNoticeView.
				lemonnoticewebview.loadData((String) msg.obj,
						"text/html; charset=utf-8", "UTF-8");
				TalsaRenLogUtil.i(TAG,
						"handler content:" + msg.obj);
				break;

			case 2:
				// Relies on lemonInitNoticeView having run first; before that dialogNotice is
				// null.
				dialogNotice.show();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 公告view初始化
	 * */
	@SuppressLint("SetJavaScriptEnabled")
	private static void lemonInitNoticeView(final Context context) {
		// The dialog is built once per activity with its theme and reused. The content view and
		// the static view fields below are reset on every call.
		if (dialogNotice == null || dialogNotice.getOwnerActivity() != context) {
			dialogNotice = new Dialog(context, context.getResources()
					.getIdentifier("Translucent_NoTitle", "style",
							context.getPackageName()));
			// The stored owner is what the check above compares against, so a call from a
			// different Activity builds a new dialog.
			dialogNotice.setOwnerActivity((Activity) context);
		}
		dialogNotice.setCancelable(false);
		// Re-inflating the layout on each call also brings back a visible close button, even if an
		// earlier reply with can_close 0 set the old one to GONE.
		dialogNotice.setContentView(TalsaRenRhelper.getLayoutResIDByName(
				context, "com_talsaren_skin_notice"));
		lemonnoticetitle = (TextView) dialogNotice
				.findViewById(TalsaRenRhelper.getIdResIDByName(context,
						"lemonnoticetitle"));
		lemonnoticewebview = (WebView) dialogNotice
				.findViewById(TalsaRenRhelper.getIdResIDByName(context,
						"lemonnoticewebview"));
		lemonnoticewebview.getSettings().setJavaScriptEnabled(true);// 设置webview 支持javascript
		lemonnoticewebview.setBackgroundColor(Color.BLACK);// 设置背景颜色
		lemonnoticewebview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		lemonnoticewebview.setWebChromeClient(new WebChromeClient());
		lemonnoticeclose = (Button) dialogNotice
				.findViewById(TalsaRenRhelper.getIdResIDByName(context,
						"lemonnoticeclose"));
		lemonnoticerela = (LinearLayout) dialogNotice
				.findViewById(TalsaRenRhelper.getIdResIDByName(context,
						"lemonnoticerela"));

		// The listener is attached again on every call because the button is newly inflated, and
		// it captures this call's context.
		lemonnoticeclose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (context != null) {
					dialogNotice.dismiss();
				}
				// The activation check is skipped when the login auth data is the empty string.
				if (!TalsaRen.LOGIN_AUTH_DATA.equals("")) {
					TalsaRenCheckActivated
							.TalsaRenCheckActivated(TalsaRen.LOGIN_AUTH_DATA);
				}

			}
		});
	}

	/**
	 * 设置公告view的宽高与位置
	 * */
	private static void lemonSetNoticeViewWidthHeight(final Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		LayoutParams windowManagerParams = new LayoutParams();
		windowManagerParams.type = -1;
		windowManagerParams.gravity = Gravity.CENTER;
		windowManagerParams.x = 0;
		windowManagerParams.y = 0;
		// Landscape gives the window 80% of the display in each dimension at 0.8 alpha; for
		// example, a 1920x1080 display gives width 1536 and height 864.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			TalsaRenLogUtil.i(TAG, "当前是横屏");
			WindowManager wm = ((Activity) context).getWindowManager();

			Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用

			Window dialogWindow = dialogNotice.getWindow();

			dialogWindow.setGravity(Gravity.CENTER);

			WindowManager.LayoutParams lp = dialogWindow.getAttributes();

			lp.height = (int) (d.getHeight() * 0.8);

			lp.width = (int) (d.getWidth() * 0.8);

			lp.alpha = 0.8f;

			dialogWindow.setAttributes(lp); // 设置生效
		} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			TalsaRenLogUtil.i(TAG, "当前是竖屏");
			int screenWidth = ((Activity) context).getWindowManager()
					.getDefaultDisplay().getWidth();
			final int screenHeight = ((Activity) context).getWindowManager()
					.getDefaultDisplay().getHeight();
			TalsaRenLogUtil.i(TAG, "screenWidth：" + screenWidth);
			TalsaRenLogUtil.i(TAG, "screenHeigth：" + screenHeight);
			TalsaRenLogUtil.i(TAG, "screenWidth：" + screenWidth * 8 / 10);
			TalsaRenLogUtil.i(TAG, "screenlength：" + screenWidth * 8 / 10 * 4
					/ 3);
		}
	}

	/**
	 * 公告view
	 * */
	@SuppressLint("SetJavaScriptEnabled")
	public static void talsaRenNotice(final Context context) {

		lemonInitNoticeView(context);// 初始化

		lemonSetNoticeViewWidthHeight(context);// width, height

		// Query parameters for the notice request; sdk_version is fixed here, and the rest come
		// from static fields on TalsaRen.
		Bundle parameters = new Bundle();
		parameters.putString("udid2", TalsaRen.LMGooggleID);
		parameters.putString("sdk_version", "Android2.1.0");
		parameters.putString("client_version", TalsaRen.ClientVersion);
		parameters.putString("product_id", TalsaRen.GAME_ID);
		parameters.putString("platform", "android");
		parameters.putString("user_lang", TalsaRen.USER_LANG);

		TalsaRenLogUtil.i(TAG, "udid2:" + TalsaRen.LMGooggleID);
		TalsaRenLogUtil.i(TAG, "sdk_version:Android2.1.0");
		TalsaRenLogUtil.i(TAG, "client_version:" + TalsaRen.ClientVersion);
		TalsaRenLogUtil.i(TAG, "product_id:" + TalsaRen.GAME_ID);
		TalsaRenLogUtil.i(TAG, "platform:android");
		TalsaRenLogUtil.i(TAG, "user_lang:" + TalsaRen.USER_LANG);

		// The request runs asynchronously; the three failure callbacks have empty bodies, so on a
		// URL or I/O failure no dialog appears and the activation check is not reached.
		TalsaRen.asyncRequestWithoutTicket(
				TalsaRenURLMessage.REQUEST_NOTICE_MSG, parameters, "GET",
				new IRequestWithoutTicketListener() {

					public void onMalformedURLException(
							MalformedURLException e) {

					}

					public void onIOException(IOException e) {

					}

					public void onFileNotFoundException(
							FileNotFoundException e) {

					}

					// The reply is JSON with a string code and a data field that is itself JSON
					// text, so data is parsed a second time; code "0" with title, content and
					// can_close inside data shows the notice.
					public void onComplete(String resp) {
						JSONObject jsonData_obj;
						try {
							jsonData_obj = new JSONObject(resp);
							String code_obj = jsonData_obj.getString("code");
							String data_obj = jsonData_obj.getString("data");
							if (code_obj.equals("0")) {
								JSONObject jsonData = new JSONObject(data_obj);
								final String title = jsonData
										.getString("title");
								final String content = jsonData
										.getString("content");
								String can_close = jsonData
										.getString("can_close");
								// can_close "0" hides the close button, and because the dialog was
								// set non-cancelable, this class then offers no other way to
								// dismiss it.
								if (Integer.parseInt(can_close) == 0) {
									lemonnoticeclose.setVisibility(View.GONE);
								}
								TalsaRenLogUtil.i(TAG, "title：" + title);
								TalsaRenLogUtil.i(TAG, "content：" + content);
								// Showing is posted to the static handler, whose looper is the
								// class-initializing thread, while the title and body are set via
								// runOnUiThread on the given Activity.
								Message msg_pop = new Message();
								msg_pop.what = 2;
								handler.sendMessage(msg_pop);
								((Activity) context)
										.runOnUiThread(new Runnable() {

											public void run() {
												lemonnoticetitle.setText(title);
												lemonnoticewebview.loadData(
														content,
														"text/html; charset=utf-8",
														"UTF-8");
											}

										});
							} else {
								// A non-zero code skips the notice and goes straight to the
								// activation check, again only when login auth data is non-empty.
								if (!TalsaRen.LOGIN_AUTH_DATA.equals("")) {
									Log.e("talsaren", "code not 0");
									TalsaRenCheckActivated
											.TalsaRenCheckActivated(TalsaRen.LOGIN_AUTH_DATA);
								}
							}

						} catch (IllegalStateException e) {
							// All three catches go to the same utility; a non-numeric can_close
							// raises NumberFormatException, which lands in the
							// IllegalArgumentException branch, and a JSONException from missing
							// keys or bad JSON lands in the Exception branch.
							TalsaRenExceptionUtil.handle(e);
						} catch (IllegalArgumentException e) {
							TalsaRenExceptionUtil.handle(e);
						} catch (Exception e) {
							TalsaRenExceptionUtil.handle(e);
						}
					}

				});

	}

}
