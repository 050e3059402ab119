/*
 * Handles two kinds of messages from the saved-account list of the second login screen. All the
 * state it reads and writes lives in static fields of TalsaRenLemonLoginCenterTwice. Message 1
 * copies the chosen row of mOriginalValues into the current-account fields and saves it as the
 * remembered account. It then closes the popup and restyles the name field, its icon and the
 * register/bind button by GAME_LANG and account type. Message 2 asks for confirmation, and
 * DeleteYesListener removes the row. When the removed row was the shown account, it either
 * re-sends message 1 for row 0 or reopens the first login screen. The implicit Handler constructor
 * binds to the creating thread's looper, and every message touches views, so the handler must be
 * created on the UI thread.
 */
package com.quavoto;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenRhelper;
import com.quavoto.authorization.TalsaRenLemonBindAccount;
import com.quavoto.authorization.TalsaRenLemonRegist;
import com.quavoto.util.TalsaRenLemonLanguageManage;

/**
 * 该类为内部过渡类来替代创建静态handler要用到的
 */
class TalsaRenLemonLoginCenterTwiceListHandler extends Handler {
        /**
         * Used for drawable lookups, for the confirm dialog and for opening the bind, register and
         * login screens.
         */
        private final Context context;

        TalsaRenLemonLoginCenterTwiceListHandler(Context c){
                this.context = c;
        }
        
        public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// For what 1 the bundle carries "selIndex", and for what 2 it carries "delIndex". Both
			// are positions in mOriginalValues.
			Bundle data = msg.getData();
			switch (msg.what) {
			case 1:
				// selIndex must be a valid position in mOriginalValues. An out-of-range value
				// makes every get below throw before any state changes.
				int integer = data.getInt("selIndex");
				TalsaRenLemonLoginCenterTwice.lemontextView.setText(TalsaRenLemonLoginCenterTwice.mOriginalValues.get(integer)
						.getNick_name());
				TalsaRenLemonLoginCenterTwice.person_type = TalsaRenLemonLoginCenterTwice.mOriginalValues.get(integer).getType();
				TalsaRenLemonLoginCenterTwice.person_nick = TalsaRenLemonLoginCenterTwice.mOriginalValues.get(integer).getNick_name();
				TalsaRenLemonLoginCenterTwice.person_name = TalsaRenLemonLoginCenterTwice.mOriginalValues.get(integer).getName();
				TalsaRenLemonLoginCenterTwice.person_pwd = TalsaRenLemonLoginCenterTwice.mOriginalValues.get(integer).getPwd();
				TalsaRenLemonLoginCenterTwice.person_uid = TalsaRenLemonLoginCenterTwice.mOriginalValues.get(integer).getUser_id();
				// The cursor is opened only to count rows and is closed at once. Zero rows means
				// no account is remembered yet, so the chosen one is inserted. Otherwise the
				// existing record is updated with the chosen account.
				Cursor twice = TalsaRen.db.select_lemonaccountTwice();
				int twiceCount = twice.getCount();
				twice.close();
				if (twiceCount == 0) {
					TalsaRen.db.insert_lemonaccount_pwdTwice(TalsaRenLemonLoginCenterTwice.person_type, TalsaRenLemonLoginCenterTwice.person_nick, TalsaRenLemonLoginCenterTwice.person_name,
							TalsaRenLemonLoginCenterTwice.person_pwd, TalsaRenLemonLoginCenterTwice.person_uid);
				} else {
					TalsaRen.db.updateLemonDataTwice(TalsaRenLemonLoginCenterTwice.person_type, TalsaRenLemonLoginCenterTwice.person_nick, TalsaRenLemonLoginCenterTwice.person_name,
							TalsaRenLemonLoginCenterTwice.person_pwd, TalsaRenLemonLoginCenterTwice.person_uid);
				}
				TalsaRenLemonLoginCenterTwice.selectPopupWindow.dismiss();
				// Each language block tests GAME_LANG for an exact match, and the block at the
				// catch-all covers every other value. A type a block does not test keeps its
				// earlier colour and icon. For example, "googlesg" under "zh-cn" matches no
				// language or third-party branch, so the field is left unchanged.
				if ( TalsaRen.GAME_LANG.equals("zh-cn")) {
					if (TalsaRenLemonLoginCenterTwice.person_type.equals("lemon")) {
						TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(Color.WHITE);
						TalsaRenLemonLoginCenterTwice.EditTextImage
								.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_eltelio_icon"));
					}
					if (TalsaRenLemonLoginCenterTwice.person_type.equals("guest")) {
						TalsaRenLemonLoginCenterTwice.EditTextImage
								.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_eltelio_icon"));
						TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(Color.RED);
					}
				}
				if ( TalsaRen.GAME_LANG.equals("zh-tw")) {
					if (TalsaRenLemonLoginCenterTwice.person_type.equals("lemon")) {
						TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(Color.BLACK);
						TalsaRenLemonLoginCenterTwice.EditTextImage
								.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_tw_icon"));
					}
					if (TalsaRenLemonLoginCenterTwice.person_type.equals("guest")) {
						TalsaRenLemonLoginCenterTwice.EditTextImage
								.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_tw_icon"));
						TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(Color.RED);
					}
				}
				// Only the "th" block also styles "googlesg" and "facebooksg", giving both black
				// text and the same head icon as lemon accounts.
				if (TalsaRen.GAME_LANG.equals("th")) {
					if (TalsaRenLemonLoginCenterTwice.person_type.equals("lemon")) {
						TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(Color.BLACK);
						TalsaRenLemonLoginCenterTwice.EditTextImage
								.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_funapps_login_head"));
					}
					if (TalsaRenLemonLoginCenterTwice.person_type.equals("guest")) {
						TalsaRenLemonLoginCenterTwice.EditTextImage
								.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_funapps_login_head"));
						TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(Color.RED);
					}
					if (TalsaRenLemonLoginCenterTwice.person_type.equals("googlesg")
							|| TalsaRenLemonLoginCenterTwice.person_type.equals("facebooksg")) {
						TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(Color.BLACK);
						TalsaRenLemonLoginCenterTwice.EditTextImage
								.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_funapps_login_head"));
					}
				}

				//越南语
				if (TalsaRen.GAME_LANG.equals("vi")) {
					if (TalsaRenLemonLoginCenterTwice.person_type.equals("lemon")) {
						TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(Color.WHITE);
						TalsaRenLemonLoginCenterTwice.EditTextImage
								.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_lemon_vi_icon"));
					}
					if (TalsaRenLemonLoginCenterTwice.person_type.equals("guest")) {
						TalsaRenLemonLoginCenterTwice.EditTextImage
								.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_lemon_vi_icon"));
						TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(Color.RED);
					}
				}

				// Reached for any language other than the four handled above, including values
				// such as "en".
				if (!TalsaRen.GAME_LANG.equals("zh-cn") && !TalsaRen.GAME_LANG.equals("vi")
						&& !TalsaRen.GAME_LANG.equals("zh-tw") && !TalsaRen.GAME_LANG.equals("th")) {// 海外版lemongame
					if (TalsaRenLemonLoginCenterTwice.person_type.equals("lemon")) {
						TalsaRenLemonLoginCenterTwice.EditTextImage
								.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_lemon_foreign_icon"));
						TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(Color.WHITE);
					}
					if (TalsaRenLemonLoginCenterTwice.person_type.equals("guest")) {
						TalsaRenLemonLoginCenterTwice.EditTextImage
								.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_lemon_foreign_icon"));
						TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(Color.RED);
					}
				}

				//第三方登录
				if (TalsaRenLemonLoginCenterTwice.person_type.equals("sinaweibo")) {
					// The third-party branches run after the language blocks and do not depend on
					// them, so for these types they decide the final colour and icon.
					TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(Color.WHITE);
					TalsaRenLemonLoginCenterTwice.EditTextImage
							.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_sinaweibo_icon"));
				}
				if (TalsaRenLemonLoginCenterTwice.person_type.equals("qqweibo")) {
					TalsaRenLemonLoginCenterTwice.EditTextImage
							.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_qqweibo_icon"));
					TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(Color.WHITE);
				}
				// Facebook and Google+ share black text. Their icon is the "tw" head under zh-tw
				// or th, and the generic icon under every other language.
				if (TalsaRenLemonLoginCenterTwice.person_type.equals("facebook")) {
					TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(Color.BLACK);
					if (TalsaRen.GAME_LANG.equals("zh-tw")
							|| TalsaRen.GAME_LANG.equals("th")) {
						TalsaRenLemonLoginCenterTwice.EditTextImage
						.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_tw_facebook_head"));
					} else {
						TalsaRenLemonLoginCenterTwice.EditTextImage
						.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_facebook_icon"));
					}
				}
				if (TalsaRenLemonLoginCenterTwice.person_type.equals("twitter")) {
					TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(Color.WHITE);
					TalsaRenLemonLoginCenterTwice.EditTextImage
							.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_twitter_icon"));
				}
				if (TalsaRenLemonLoginCenterTwice.person_type.equals("googleplus")) {
					TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(Color.BLACK);
					if (TalsaRen.GAME_LANG.equals("zh-tw")
							|| TalsaRen.GAME_LANG.equals("th")) {
						TalsaRenLemonLoginCenterTwice.EditTextImage
						.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_tw_googleplus_head"));
					} else {
						TalsaRenLemonLoginCenterTwice.EditTextImage
						.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_google_icon"));
					}
				}
				TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "此时textview上类型："
						+ TalsaRenLemonLoginCenterTwice.person_type);
				// Guest, Google+ and Facebook accounts turn the button into a bind button. Every
				// other type, including "googlesg" and "facebooksg", gets the register label and
				// listener. A new listener is set on each selection, so the button always acts for
				// the account now shown.
				if (TalsaRenLemonLoginCenterTwice.person_type.equals("guest")
						|| TalsaRenLemonLoginCenterTwice.person_type.equals("googleplus")
						|| TalsaRenLemonLoginCenterTwice.person_type.equals("facebook")) {
					TalsaRenLemonLoginCenterTwice.btnUserRegister.setTextColor(Color.WHITE);
					TalsaRenLemonLoginCenterTwice.btnUserRegister
							.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_funapps_fastlogin_selector"));
					TalsaRenLemonLanguageManage.TalsaRenLanguageManageBindAccount(context,
							TalsaRenLemonLoginCenterTwice.btnUserRegister);
					TalsaRenLemonLoginCenterTwice.btnUserRegister.setOnClickListener(new BindButtonListener(this,
							context));
				} else {
					// Black register text is used only under zh-tw, and white under every other
					// language.
					if (TalsaRen.GAME_LANG.equals("zh-tw")) {
						TalsaRenLemonLoginCenterTwice.btnUserRegister.setTextColor(Color.BLACK);
					} else {
						TalsaRenLemonLoginCenterTwice.btnUserRegister.setTextColor(Color.WHITE);
					}
					TalsaRenLemonLanguageManage.TalsaRenLanguageManageRegist(context,
							TalsaRenLemonLoginCenterTwice.btnUserRegister);
					TalsaRenLemonLoginCenterTwice.btnUserRegister.setOnClickListener(new RegistButtonListener(this,
							context));
				}
				break;

			// The bundle is handed to DeleteYesListener unchanged, so delIndex is read only when
			// the user confirms.
			case 2:
                // 删除确认框
				AlertDialog.Builder delete_nicknameBuilder = new AlertDialog.Builder(context);
				delete_nicknameBuilder.setTitle(TalsaRen.NOTICE_LANAGE_14);
				delete_nicknameBuilder.setPositiveButton(
						TalsaRen.NOTICE_LANAGE_10,
						new DeleteYesListener(this, data, context));
				delete_nicknameBuilder.setNegativeButton(TalsaRen.NOTICE_LANAGE_11,
						new DeleteNoListener(this));
				delete_nicknameBuilder.create().show();
				break;
			}
		}
	
	/**
	 * Bind button after a guest, Google or Facebook account was picked from the list: closes the dialog
	 * and opens the bind form.
	 */
	static class BindButtonListener implements View.OnClickListener {
		final TalsaRenLemonLoginCenterTwiceListHandler outer;
		private final Context context;

		BindButtonListener(TalsaRenLemonLoginCenterTwiceListHandler outer, Context context) {
			this.outer = outer;
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			// The login dialog is closed before the bind form opens. The shared login-center
			// listener is passed on so that bind results reach the same callback.
			TalsaRenLemonLoginCenterTwice.dialog.dismiss();
			TalsaRenLemonBindAccount.TalsaRenLemonBindAccount(context, TalsaRenLemonLoginCenter.ilemonLoginCenterListener);
		}
	}

	/** Register button after any other account was picked from the list: opens the register form. */
	static class RegistButtonListener implements View.OnClickListener {
		final TalsaRenLemonLoginCenterTwiceListHandler outer;
		private final Context context;

		RegistButtonListener(TalsaRenLemonLoginCenterTwiceListHandler outer, Context context) {
			this.outer = outer;
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			// Unlike the bind button, this leaves the login dialog open while the register form is
			// shown.
			TalsaRenLemonRegist.TalsaRenLemonRegist(context, TalsaRenLemonLoginCenter.ilemonLoginCenterListener);
		}
	}

	/**
	 * YES of the delete confirm: the account of row delIndex leaves the stored accounts and the list. When it is the
	 * account in the field, the first account left takes its place, or, with none left, the first-login screen opens.
	 */
	static class DeleteYesListener implements DialogInterface.OnClickListener {
		final TalsaRenLemonLoginCenterTwiceListHandler outer;
		private final Bundle data;
		private final Context context;

		DeleteYesListener(TalsaRenLemonLoginCenterTwiceListHandler outer, Bundle data, Context context) {
			this.outer = outer;
			this.data = data;
			this.context = context;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			int index = data.getInt("delIndex");
			// The shown check must run before remove(), because removal shifts later rows and
			// would make index point at another account.
			boolean shown = TalsaRenLemonLoginCenterTwice.mOriginalValues.get(index).getName().equals(TalsaRenLemonLoginCenterTwice.person_name);
			// The stored account is deleted by user id, while the shown check compares by name.
			TalsaRen.db.delete_lemonaccountOne(TalsaRenLemonLoginCenterTwice.mOriginalValues.get(index).getUser_id());
			TalsaRenLemonLoginCenterTwice.mOriginalValues.remove(index);
			// The adapter is told after the list changes so that the popup redraws without the
			// removed row.
			TalsaRenLemonLoginCenterTwice.optionsAdapter.notifyDataSetChanged();
			dialog.dismiss();
			// the "other" entry always stays last, so more than one entry means a stored account is left
			if (shown && TalsaRenLemonLoginCenterTwice.mOriginalValues.size() > 1) {
				Message msg = new Message();
				msg.what = 1;
				msg.getData().putInt("selIndex", 0);
				// Posting the message, rather than calling handleMessage directly, runs the
				// reselection later on the looper, after this click handler returns.
				outer.sendMessage(msg);
			} else if (shown) {
				// No stored account is left, so both the popup and the login dialog close and the
				// first login screen opens with the same listener.
				TalsaRenLemonLoginCenterTwice.selectPopupWindow.dismiss();
				TalsaRenLemonLoginCenterTwice.dialog.dismiss();
				TalsaRenLemonLoginCenter.lemonLoginCenter(context, TalsaRenLemonLoginCenter.ilemonLoginCenterListener);
			}
		}
	}

	/** NO of the delete confirm: nothing is deleted. */
	static class DeleteNoListener implements DialogInterface.OnClickListener {
		final TalsaRenLemonLoginCenterTwiceListHandler outer;

		DeleteNoListener(TalsaRenLemonLoginCenterTwiceListHandler outer) {
			this.outer = outer;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the dialog closes, and the list and stored accounts stay as they were.
			dialog.dismiss();
		}
	}
}
