/*
 * Shows a welcome strip with the account name across the top of the calling Activity. One shared
 * instance holds the last context and dialog. show stores the context and account, initDialog
 * builds a fresh dialog for the current orientation, binds its views and sizes the window, and
 * then show displays it. cancel acts on whichever dialog was built last, so show must have run
 * before it.
 */
package com.quavoto.notice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenRhelper;

public class TalsaRenWelcomeDialog {
	public static TalsaRenWelcomeDialog wel = new TalsaRenWelcomeDialog();
	private Context context;
	private Dialog dialog;
	private String maccount;
	private ImageView imv;
	public TextView accountText;

	public static TalsaRenWelcomeDialog getInstance() {
		return wel;
	}

	/**
	 * Builds a new Dialog on every call, choosing the landscape or portrait theme and layout by
	 * name; for any other orientation value the previous dialog is kept, which is null on first
	 * use.
	 */
	public void screenOrientation() {
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.i("welcome", "landscape");
			dialog = new Dialog(
					context,
					context.getResources().getIdentifier("WelcomeDialog_land",
							"style", context.getPackageName()));
			dialog.setContentView(TalsaRenRhelper.getLayoutResIDByName(
					context, "com_talsaren_welcome_land"));
		} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.i("welcome", "portrait");
			dialog = new Dialog(
					context,
					context.getResources().getIdentifier("WelcomeDialog_port",
							"style", context.getPackageName()));
			dialog.setContentView(TalsaRenRhelper.getLayoutResIDByName(
					context, "com_talsaren_welcome_port"));
		}

	}

	public void show(Context mcontext, String account) {
		this.context = mcontext;
		this.maccount = account;
		initDialog();
		dialog.show();
	}

	public void cancel() {
		dialog.cancel();
	}

	public void initDialog() {
		screenOrientation();

		// View ids are resolved by name at runtime, so both layouts must contain tv_account and
		// imv.
		accountText = (TextView) dialog.findViewById(TalsaRenRhelper
				.getIdResIDByName(context, "tv_account"));
		imv = (ImageView) dialog.findViewById(TalsaRenRhelper
				.getIdResIDByName(context, "imv"));
		accountText.setText(maccount);

		whichLogo();
		Window window = dialog.getWindow();
		// Pins the window to the top-left at full display width and 13% of display height with 0.8
		// alpha; a 1080x1920 portrait display gives 1080x249, since 1920*0.13 = 249.6 is truncated
		// by the int cast.
		window.setGravity(Gravity.LEFT | Gravity.TOP);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.alpha = 0.8f;
		lp.height = (int) (((Activity) context).getWindowManager()
				.getDefaultDisplay().getHeight() * 0.13);

		lp.width = (int) (((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth());
		window.setAttributes(lp);
		dialog.onWindowAttributesChanged(lp);

		dialog.setCanceledOnTouchOutside(false);

	}

	/**
	 * "th" falls through to default, so every language value gets the same logo; a null GAME_LANG
	 * throws NullPointerException from the String switch.
	 */
	public void whichLogo() {
		switch (TalsaRen.GAME_LANG) {
		case "th":
		default:
			imv.setImageResource(TalsaRenRhelper.getDrawableResIDByName(
					context, "com_talsaren_welcome_longtulogo"));
			break;
		}
	}
}
