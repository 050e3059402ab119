package com.quavoto;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenRhelper;
import com.quavoto.util.TalsaRenLemonLanguageManage;

/**
 * 该类为内部过渡类来替代创建静态handler要用到的
 */
class TalsaRenLemonLoginCenterTwice$1 extends Handler {
        private final Context context;

        TalsaRenLemonLoginCenterTwice$1(Context c){
                this.context = c;
        }
        
        public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			switch (msg.what) {
			case 1:
				int integer = data.getInt("selIndex");
				TalsaRenLemonLoginCenterTwice.lemontextView.setText(TalsaRenLemonLoginCenterTwice.mOriginalValues.get(integer)
						.getNick_name());
				TalsaRenLemonLoginCenterTwice.person_type = TalsaRenLemonLoginCenterTwice.mOriginalValues.get(integer).getType();
				TalsaRenLemonLoginCenterTwice.person_nick = TalsaRenLemonLoginCenterTwice.mOriginalValues.get(integer).getNick_name();
				TalsaRenLemonLoginCenterTwice.person_name = TalsaRenLemonLoginCenterTwice.mOriginalValues.get(integer).getName();
				TalsaRenLemonLoginCenterTwice.person_pwd = TalsaRenLemonLoginCenterTwice.mOriginalValues.get(integer).getPwd();
				TalsaRenLemonLoginCenterTwice.person_uid = TalsaRenLemonLoginCenterTwice.mOriginalValues.get(integer).getUser_id();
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
					TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(Color.WHITE);
					TalsaRenLemonLoginCenterTwice.EditTextImage
							.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_sinaweibo_icon"));
				}
				if (TalsaRenLemonLoginCenterTwice.person_type.equals("qqweibo")) {
					TalsaRenLemonLoginCenterTwice.EditTextImage
							.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_qqweibo_icon"));
					TalsaRenLemonLoginCenterTwice.lemontextView.setTextColor(Color.WHITE);
				}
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
				if (TalsaRenLemonLoginCenterTwice.person_type.equals("guest")
						|| TalsaRenLemonLoginCenterTwice.person_type.equals("googleplus")
						|| TalsaRenLemonLoginCenterTwice.person_type.equals("facebook")) {
					TalsaRenLemonLoginCenterTwice.btnUserRegister.setTextColor(Color.WHITE);
					TalsaRenLemonLoginCenterTwice.btnUserRegister
							.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_funapps_fastlogin_selector"));
					TalsaRenLemonLanguageManage.TalsaRenLanguageManageBindAccount(context,
							TalsaRenLemonLoginCenterTwice.btnUserRegister);
					TalsaRenLemonLoginCenterTwice.btnUserRegister.setOnClickListener(new TalsaRenLemonLoginCenterTwice$1$1(this,
							context));
				} else {
					if (TalsaRen.GAME_LANG.equals("zh-tw")) {
						TalsaRenLemonLoginCenterTwice.btnUserRegister.setTextColor(Color.BLACK);
					} else {
						TalsaRenLemonLoginCenterTwice.btnUserRegister.setTextColor(Color.WHITE);
					}
					TalsaRenLemonLanguageManage.TalsaRenLanguageManageRegist(context,
							TalsaRenLemonLoginCenterTwice.btnUserRegister);
					TalsaRenLemonLoginCenterTwice.btnUserRegister.setOnClickListener(new TalsaRenLemonLoginCenterTwice$1$2(this,
							context));
				}
				break;

			case 2:
                // 删除确认框
				AlertDialog.Builder delete_nicknameBuilder = new AlertDialog.Builder(context);
				delete_nicknameBuilder.setTitle(TalsaRen.NOTICE_LANAGE_14);
				delete_nicknameBuilder.setPositiveButton(
						TalsaRen.NOTICE_LANAGE_10,
						new TalsaRenLemonLoginCenterTwice$1$3(this, data, context));
				delete_nicknameBuilder.setNegativeButton(TalsaRen.NOTICE_LANAGE_11,
						new TalsaRenLemonLoginCenterTwice$1$4(this));
				delete_nicknameBuilder.create().show();
				break;
			}
		}
	}
