/*
 * An Activity that shows the page from the "personcenter_url" extra in the shared float-page
 * layout. Its WebViewClient consumes talsaren: links; uploadimage saves the callback name and
 * opens an image picker. The picked image is copied to a cache file and uploaded on a worker
 * thread. On success, the link and name go into static fields before webviewJs is sent. The
 * person-centre listener hears 0 or 1 with a message for close, success and failure.
 */
package com.talsaren.android.webview.personcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvonix.TalsaRenFloatWebview;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenResponse;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talralio.constant.TalsaRenURLMessage;
import com.talralio.constant.TalsaRenHandlerMessageNum;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The web person centre on personcenter_url. When the page asks for a picture
 * (talsaren://uploadimage?callback=FUNC) the user picks one, it is uploaded to the user centre, and
 * handler code 12 calls FUNC(link, name) on the page. Closing asks first.
 */
public class TalsaRenWebviewPersonCenter extends Activity {

	/**
	 * This path is joined to TalsaRenURLMessage.SCHEME to form the full upload URL.
	 */
	public static final String UPLOAD_URL = "://p.usercenter.example/user/uploadImage";
	/**
	 * This request code ties the picker result back to this screen in onActivityResult.
	 */
	private static final int PICK_IMAGE = 7001;

	/**
	 * These fields are static, so a new onCreate replaces mWebView and each upload request
	 * replaces funcJs.
	 */
	public static WebView mWebView;
	public static String funcJs;
	public static String imageLink;
	public static String Image_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView = new WebView(this);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				Uri uri = request.getUrl();
				if (!"talsaren".equals(uri.getScheme())) {
					// Returning false lets the WebView load normal links itself; every talsaren:
					// link is consumed, but only uploadimage acts.
					return false;
				}
				if ("uploadimage".equals(uri.getHost())) {
					// The value is null when the link has no callback parameter.
					funcJs = uri.getQueryParameter("callback");
					startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
				}
				return true;
			}
		});
		setContentView(TalsaRenFloatWebview.page(this, mWebView, getIntent().getStringExtra("personcenter_url"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The X button goes through the same confirm dialog as the back key.
				onBackPressed();
			}
		}));
	}

	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(this).setMessage(TalsaRen.NOTICE_LANAGE_4)
				.setPositiveButton(TalsaRen.NOTICE_LANAGE_2, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Finishing comes first, then the listener hears code 0 with "close"; the
						// negative button only closes the dialog.
						finish();
						answer(0, "close");
					}
				}).setNegativeButton(TalsaRen.NOTICE_LANAGE_3, null).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a result without a URI returns silently, without calling the
		// listener.
		if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		final Uri picked = data.getData();
		// openUrl blocks, so the upload runs on its own thread.
		new Thread() {
			@Override
			public void run() {
				upload(picked);
			}
		}.start();
	}

	// 上传头像，成功后由handler 12 回调页面的js
	private void upload(Uri picked) {
		try {
			// A timestamped name in the cache dir keeps uploads from reusing one file.
			File file = new File(getCacheDir(), "talsaren_upload_" + System.currentTimeMillis());
			InputStream in = getContentResolver().openInputStream(picked);
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
			Bundle params = new Bundle();
			params.putString("user_id", TalsaRen.LOGIN_AUTH_USERID);
			params.putString("safe_code", TalsaRen.UUID);
			TalsaRenResponse response = new TalsaRenResponse(
					TalsaRenUtil.openUrl(TalsaRenURLMessage.SCHEME + UPLOAD_URL, "POST", params, file.getPath()));
			file.delete();
			// A non-zero reply code is passed on as 1 with the server's message.
			if (response.getCode() != 0) {
				answer(1, response.getMessage());
				return;
			}
			// The data must be an object with both url and name; otherwise the exception path
			// reports 1.
			JSONObject data = new JSONObject(response.getData());
			imageLink = data.getString("url");
			Image_name = data.getString("name");
			// The fields are set before the message is sent, so whoever handles webviewJs reads
			// the new link and name.
			TalsaRen.TalsaRenHandler.sendEmptyMessage(TalsaRenHandlerMessageNum.webviewJs);
			// The listener is called on this worker thread.
			answer(0, imageLink);
		} catch (Exception e) {
			TalsaRenExceptionUtil.handle(e);
			answer(1, String.valueOf(e));
		}
	}

	private static void answer(int code, String message) {
		if (TalsaRen.web_Person_CenterListener != null) {
			TalsaRen.web_Person_CenterListener.oncomplete(code, message);
		}
	}
}
