/*
 * Builds a themed, centered progress dialog from resources looked up by name, and keeps the last
 * dialog built and its context in static fields. createDialog must run before the other methods,
 * because onWindowFocusChanged and setMessage find their views through those statics rather than
 * through the instance they are called on. On any window focus change, whether focus is gained or
 * lost, the dialog starts the frame animation set as the spinner image's background.
 */
package com.talsaren.android.progressdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenRhelper;

public class TalsaRenProgressDialog extends Dialog {
	
	/**
	 * Both statics are overwritten by each createDialog call and shared by every instance, so they
	 * always refer to the most recent dialog and its context.
	 */
	private static Context mContext = null;
	private static TalsaRenProgressDialog customProgressDialog = null;
	
	private static String TAG = TalsaRenProgressDialog.class.getSimpleName();
	
	public TalsaRenProgressDialog(Context context) {
		super(context);
	}

	public TalsaRenProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static TalsaRenProgressDialog createDialog(Context context) {

		mContext = context;
		customProgressDialog = new TalsaRenProgressDialog(context,TalsaRenRhelper.getStyleableResIDByName(context, "Custom_Progress"));
		customProgressDialog.setContentView(TalsaRenRhelper.getLayoutResIDByName(context, "com_talsaren_progress_custom"));
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

		// Setting alpha to 1 keeps the window fully opaque; setAttributes applies it together with
		// the gravity set on the same attributes object above.
		WindowManager.LayoutParams lp = customProgressDialog.getWindow().getAttributes();
		lp.alpha = 1f;
		customProgressDialog.getWindow().setAttributes(lp);
		TalsaRenLogUtil.i(TAG, customProgressDialog == null ? "customProgressDialog= null":"customProgressDialog != null");
		return customProgressDialog;
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		if (customProgressDialog == null) {
			return;
		}

		ImageView imageView = (ImageView) customProgressDialog.findViewById(TalsaRenRhelper.getIdResIDByName(mContext, "spinnerImageView"));
		final AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
		animationDrawable.start();

	}

	/**
	 * setTitile 标题
	 * @param strTitle
	 * @return
	 */
	public TalsaRenProgressDialog setTitile(String strTitle) {
		return customProgressDialog;
	}

	/**
	 * setMessage 提示内容
	 * @param strMessage
	 * @return
	 */
	public TalsaRenProgressDialog setMessage(String strMessage) {
		// A null or empty message hides the message view with GONE, so it takes no space in the
		// layout.
		if(strMessage == null  || strMessage.length() == 0){
			customProgressDialog.findViewById(TalsaRenRhelper.getIdResIDByName(mContext, "message")).setVisibility(View.GONE);
		}else{
			TextView tvMsg = (TextView) customProgressDialog.findViewById(TalsaRenRhelper.getIdResIDByName(mContext, "message"));

			if (tvMsg != null) {
				tvMsg.setText(strMessage);
			}
		}
		
		return customProgressDialog;
	}

}
