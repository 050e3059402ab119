/*
 * Shows the account login dialog, which fills an input field with a stored account's nickname and
 * icon, offers a dropdown of every stored account plus a trailing entry for logging in with
 * another account, and starts a stored login behind a progress animation. lemonLoginCenter is the
 * entry point: it builds or reuses the dialog, takes the account from the field table or else from
 * the dropdown table, sets up the register or bind button, shows the dialog and then calls
 * initPopuWindow, which calls initDatas to rebuild the shared list. The views lemonLoginCenter
 * finds are kept in static fields that initDatas, the message handler and the click listeners read
 * later, so they must be set before initPopuWindow runs. The flag field records whether the
 * dropdown is open, and the dropdown's dismiss listener clears it.
 */
package com.quavoto;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenRhelper;
import com.quavoto.authorization.TalsaRenLemonBindAccount;
import com.quavoto.authorization.TalsaRenLemonBtn.TalsaRenLemonBtnFacebook;
import com.quavoto.authorization.TalsaRenLemonRegist;
import com.quavoto.dao.TalsaRenPerson;
import com.quavoto.util.TalsaRenLemonLanguageManage;

import java.util.ArrayList;

/**
 * 
 *@category 乐檬账号登录窗口
 *
 */
public class TalsaRenLemonLoginCenterTwice {
	/**
	 * All state here is static, so every call to lemonLoginCenter shares one dialog (per activity),
	 * one dropdown window and one account list. Each call overwrites the views and values left by the previous
	 * one.
	 */
	private static final String TAG = "TalsaRenLemonLoginCenterTwice";
	/**
	 * Row the dropdown opens under and takes its width from; clicking it opens the dropdown just
	 * as the pull button does.
	 */
	private static RelativeLayout parent;
	/**
	 * Unconstrained measured width from initPopuWindow, used only to create the dropdown; each
	 * opening then sets the dropdown to the parent's laid-out width.
	 */
	private static int pwidth;
	/**
	 * True while the dropdown is open; both openers do nothing while it is set, and the dropdown's
	 * dismiss listener clears it.
	 */
	static boolean flag = false;
	/**
	 * Backing list handed to the options adapter, so clearing and refilling it changes the
	 * dropdown once notifyDataSetChanged runs; after initDatas its last entry is always the
	 * "other" entry.
	 */
	static ArrayList<TalsaRenPerson> mOriginalValues = new ArrayList<TalsaRenPerson>();
	public static  PopupWindow selectPopupWindow = null;
	static TalsaRenLemonOptionsAdapter optionsAdapter = null;
	/**
	 * Main-thread handler rebuilt by each initPopuWindow call; message what 6 is the only value it
	 * acts on.
	 */
	private static Handler handler;
	private static ListView lv_options;
	/**
	 * Input field; initDatas may turn its text red, and the login click clears, hides and later
	 * restores it.
	 */
	static TextView lemontextView;
	/**
	 * Icon beside the field; its background is the account-type icon, swapped for the login
	 * animation while a login runs.
	 */
	static ImageView EditTextImage;
	public  static Dialog dialog;
	static String person_uid;
	/**
	 * The person_ fields hold the account last placed in the field; initDatas reads person_type to
	 * decide whether the field text turns red.
	 */
	public static String person_type;
	public static String person_nick;
	public static String person_name;
	public static String person_pwd;
	//下列表数据--------->>>
	public static String db_type = null;	
	/**
	 * With db_type, these end each initDatas run holding the last list row read, or the previous
	 * values if no row was read.
	 */
	public static String db_nick = null;
	public static String db_name = null;
	public static String db_pwd = null;
	public static String db_userid = null;
	//下列表数据---------<<<
	static String editText_userid;

	/**
	 * Register button; the type of the account placed in the field decides whether it registers or
	 * binds.
	 */
	static Button btnUserRegister;


	/**
	 * Rebuilds mOriginalValues from the stored-account cursor, one entry per row in cursor order,
	 * then appends the "other" entry. Query failures go to the exception handler instead of
	 * propagating, so the caller always gets a list with at least one entry.
	 */
	private static void initDatas(Context context) {
		mOriginalValues.clear();
		try {
			Cursor account = TalsaRen.db.select_lemonaccount_Cursor();
			// The inner while reads every row on the first pass, so any later pass of this for
			// loop finds the cursor past its end and adds nothing.
			for (int j = 0; j < account.getCount() && account != null; j++) {
				while (account.moveToNext()) {
					int nameColumnIndex_type = account.getColumnIndex("type");
					int nameColumnIndex_nick = account.getColumnIndex("nick");
					int nameColumnIndex_name = account.getColumnIndex("account");
					int nameColumnIndex_pwd = account.getColumnIndex("pwd");
					int nameColumnIndex_userid = account.getColumnIndex("user_id");

					db_type = account.getString(nameColumnIndex_type);
					db_nick = account.getString(nameColumnIndex_nick);
					db_name = account.getString(nameColumnIndex_name);
					db_pwd = account.getString(nameColumnIndex_pwd);
					db_userid = account.getString(nameColumnIndex_userid);
					Log.d(TAG, db_type);
					Log.d(TAG, db_nick);
					Log.d(TAG, db_name);
					Log.d(TAG, db_userid);
					// This test reads person_type, which lemonLoginCenter sets only when it finds
					// a stored account, and not the row's own type; if person_type is null, equals
					// throws and the catch leaves only the trailing entry.
					if (person_type.equals("guest")) {
						lemontextView.setTextColor(Color.RED);
					}
					TalsaRenPerson person = new TalsaRenPerson();
					person.setType(db_type);
					person.setNick_name(db_nick);
					person.setName(db_name);
					person.setPwd(db_pwd);
					person.setUser_id(db_userid);
					mOriginalValues.add(person);
				}
			}
			account.close();
		} catch (Exception e) {
			TalsaRenExceptionUtil.handle(e);
		}
		// Added after the try, so the list ends with this entry even when the query fails; it has
		// an empty name and password and no user id.
		TalsaRenPerson person = new TalsaRenPerson();
		person.setType("other");
		person.setNick_name(TalsaRenLemonLanguageManage.TalsaRenLanguageOtherAccountLogin(context));
		person.setName("");
		person.setPwd("");
		mOriginalValues.add(person);
	}

	/**
	 * Builds the dropdown: it refreshes the list through initDatas, creates the message handler,
	 * and builds a new list view, adapter and popup window. It relies on parent, lemontextView and
	 * EditTextImage already pointing at the current dialog's views, and on mOriginalValues being
	 * shared with the adapter.
	 */
	@SuppressWarnings("deprecation")
	private static void initPopuWindow(final Context context){

		initDatas(context);
		// Bound to the main looper, so its view updates run on the UI thread whichever thread
		// sends the message.
		handler = new Handler(context.getMainLooper()){
			@Override
			public void handleMessage(Message msg){
				switch (msg.what){
				// Restores the arrow, shows msg.obj as the field text, rebuilds the list from the
				// database and closes the dropdown.
				case 6:
					if (!TalsaRen.GAME_LANG.equals("zh-tw")&&!TalsaRen.GAME_LANG.equals("th")) {
						EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_uppull"));
					}else {
						EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_tw_uppull"));
					}
					TalsaRenLogUtil.i(TAG, msg.obj+"");
					// String.valueOf turns a null obj into the text "null" rather than throwing.
					lemontextView.setText(String.valueOf(msg.obj));
					mOriginalValues.clear();
					initDatas(context);
					optionsAdapter.notifyDataSetChanged();
					// Dismissing fires the listener set by lemonLoginCenter, which resets the pull
					// button and clears flag.
					selectPopupWindow.dismiss();
				}
			}
		};
		// The parent has not been laid out yet, so this unconstrained measure gives only its content's
		// width; each opening of the dropdown below sets the width the parent was laid out with.
		parent.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		int width = parent.getMeasuredWidth();
		TalsaRenLogUtil.i(TAG, "parent_width:" + width);
		pwidth = width;
		View loginwindow = ((Activity) context).getLayoutInflater().inflate(TalsaRenRhelper.getLayoutResIDByName(context, "com_talsaren_options"), null);
		lv_options = (ListView) loginwindow.findViewById(TalsaRenRhelper.getIdResIDByName(context, "list"));
		lv_options.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_listskin"));

		// The adapter's rows send message 1 (pick) and 2 (delete) to the list handler, and it shares
		// mOriginalValues with this class.
		optionsAdapter = new TalsaRenLemonOptionsAdapter(context, new TalsaRenLemonLoginCenterTwiceListHandler(context), mOriginalValues);
		lv_options.setAdapter(optionsAdapter);
		// A new window on each call, so that it shows this call's list.
		selectPopupWindow = new PopupWindow(loginwindow ,pwidth,270 ,true);
		TalsaRenLogUtil.i(TAG, "slectwindow_width:" + selectPopupWindow.getWidth());
		// PopupWindow closes on outside touches only when it has a background, so an empty
		// BitmapDrawable is set to let such a touch close the dropdown and fire its dismiss
		// listener.
		selectPopupWindow.setOutsideTouchable(true);
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}
	static int guestRequestCount = 2;

	/**
	 * Sets up and shows the login dialog for the given activity context, which is cast to Activity
	 * in several places. It fills the field from stored accounts, wires the social, pull, register
	 * and login buttons, then builds the dropdown. The listener argument reaches the social and
	 * stored-login paths, while register and bind use the listener held by
	 * TalsaRenLemonLoginCenter.
	 */
	public static void lemonLoginCenter(final Context context, final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener){

		LayoutInflater  inflater;
		// The dialog is built once per activity and reused. setContentView below runs on every call,
		// so the views found after it belong to the new content.
		if (dialog == null || dialog.getOwnerActivity() != context) {
			// The style is looked up by name at run time from the app's own resources.
			dialog = new Dialog(context, context.getResources().getIdentifier("Translucent_NoTitle", "style",
					context.getPackageName()));// 创建自定义样式dialog
			dialog.setOwnerActivity((Activity) context);
			TalsaRenLogUtil.i("Dialog", dialog+"");
		}
		dialog.setCancelable(false);// 不可以用“返回键”取消
		// Only this branch sets the dialog's layout, for zh-tw and th; with any other GAME_LANG
		// the lookups below search whatever content the dialog already holds.
		if (TalsaRen.GAME_LANG.equals("zh-tw")||TalsaRen.GAME_LANG.equals("th")) {
			if (TalsaRen.GAME_LANG.equals("zh-tw")) {
				dialog.setContentView(TalsaRenRhelper.getLayoutResIDByName(context, "com_talsaren_tw_skinlayout_root_twice"));
			}else if (TalsaRen.GAME_LANG.equals("th")){
				dialog.setContentView(TalsaRenRhelper.getLayoutResIDByName(context, "com_funapps_skinlayout_root_twice")); 
			}
			// These two buttons and the logo exist only in the two layouts chosen above, so they
			// are wired only here.
			Button btnFacebookLogin = (Button) dialog.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonfacebooklogin"));
			Button btnGoogle = (Button) dialog.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemongooglelogin")); 
			ImageView image_logo1 = (ImageView) dialog.findViewById(TalsaRenRhelper.getIdResIDByName(context, "root1_logo")); 
			if (TalsaRen.GAME_LANG.equals("zh-tw")) {
				image_logo1.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_tw_head"));
			}else if (TalsaRen.GAME_LANG.equals("th")) {
				image_logo1.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_funapps__headimage")); 
			}
			btnFacebookLogin.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Hands on this call's listener, so the social login reports to the same
					// caller as the stored login.
					TalsaRenLemonBtnFacebook.TalsaRenLemonbtnfacebook(context,lemonloginCenterListener);
				}
			});
			btnGoogle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Starts a separate activity and leaves this dialog showing behind it.
					Intent intent = new Intent(context, TalsaRenLemonBtnGoogle.class);
					context.startActivity(intent);
				}
			});

		}
		// Each call re-points these static fields at the current dialog's views; the handler, the
		// dropdown and the login listener read them later.
		parent = (RelativeLayout) dialog.findViewById(TalsaRenRhelper.getIdResIDByName(context, "parent"));
		lemontextView = (TextView)dialog.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonTwiceEditTextInput"));
		EditTextImage = (ImageView)dialog.findViewById(TalsaRenRhelper.getIdResIDByName(context, "editTextImage"));
		
		final Button lemonbtnpull = (Button)dialog.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonbtnpull"));
		Button btnUserLogin = (Button) dialog.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonlogin"));
		btnUserRegister = (Button) dialog.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonregist"));
		TalsaRenLemonLanguageManage.TalsaRenLanguageManageLogin(context, btnUserLogin);
		// Padding in pixels: 10 left, 12 top, 0 right, 8 bottom.
		lemontextView.setPadding(10, 12, 0, 8);
		
		//************************判断输入框和下拉列表中数据的多少*****************************
		Cursor c_lemonAccount = TalsaRen.db.select_lemonaccount();
		Cursor c_lemonAccountTwice = TalsaRen.db.select_lemonaccountTwice_Cursor();

		TalsaRenLogUtil.i(TAG, "editText中数据："+c_lemonAccountTwice.getCount());
		TalsaRenLogUtil.i(TAG, "下拉列表中数据："+c_lemonAccount.getCount());
		int c_lemonAccount_int = 0;
		int c_lemonAccountTwice_int = 0;
		if (c_lemonAccount!=null) {
			c_lemonAccount_int = c_lemonAccount.getCount();
			// Closed as soon as counted; the branches below open fresh cursors to read the rows.
			c_lemonAccount.close();
		}
		if (c_lemonAccountTwice!=null) {
			c_lemonAccountTwice_int = c_lemonAccountTwice.getCount();
			c_lemonAccountTwice.close();
		}
		TalsaRenLogUtil.i(TAG, "editText中数据数量："+c_lemonAccountTwice_int);
		TalsaRenLogUtil.i(TAG, "下拉列表中数据数量："+c_lemonAccount_int);
		//************************判断输入框和下拉列表中数据的多少*****************************

		if (c_lemonAccountTwice_int!=0) {
			//*******************************输入框中有数据*****************************
			try {
				String db_nick;
				String db_name,db_pwd,db_type;
				// Each row overwrites the field text, icon, register button and person_ fields, so
				// with several rows the last one read is what the dialog shows.
				Cursor account = TalsaRen.db.select_lemonaccountTwice_Cursor();
				Log.i(TAG, account.getCount()+"...account");
				for (int i = 0; i <account.getCount() && account != null; i++) {
					while (account.moveToNext()) {

						int nameColumnIndex_type = account.getColumnIndex("type");
						int nameColumnIndex_nick = account.getColumnIndex("nick");
						int nameColumnIndex_name = account.getColumnIndex("account");
						int nameColumnIndex_pwd = account.getColumnIndex("pwd");
						int nameColumnIndex_userid = account.getColumnIndex("user_id");

						db_nick = account.getString(nameColumnIndex_nick);
						db_name = account.getString(nameColumnIndex_name);
						db_pwd = account.getString(nameColumnIndex_pwd);
						db_type = account.getString(nameColumnIndex_type);
						editText_userid = account.getString(nameColumnIndex_userid);
						Log.d(TAG, "edittext:"+db_type);
						Log.d(TAG, "edittext:"+db_nick);
						Log.d(TAG, "edittext:"+db_name);
						Log.d(TAG, "edittext:"+editText_userid);
						// Only guest rows set a color here; no other row sets the text back to
						// another color.
						if (db_type.equals("guest")) {
							lemontextView.setTextColor(Color.RED);
						}
						lemontextView.setText(db_nick);

						// The "lemon" and "guest" icons depend on GAME_LANG: for example "th" with
						// type "guest" gives com_funapps_login_head, and a language outside zh-cn,
						// zh-tw, th and vi gives com_talsaren_lemon_foreign_icon.
						if(TalsaRen.GAME_LANG.equals("zh-cn")){
							//账号为乐檬账号且为中文时
							if(db_type.equals("lemon")){
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_eltelio_icon"));

							}
							//游客账号为中文时
							if(db_type.equals("guest")){
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_eltelio_icon"));

							}
						}
						if(TalsaRen.GAME_LANG.equals("zh-tw")){
							//账号为乐檬账号且为中文时
							if(db_type.equals("lemon")){
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_tw_icon"));

							}
							//游客账号为中文时
							if(db_type.equals("guest")){
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_tw_icon"));

							}

						}
						if(TalsaRen.GAME_LANG.equals("th")){
							//账号为乐檬账号且为泰语时
							if(db_type.equals("lemon")){
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_funapps_login_head"));

							}
							//游客账号为泰语时
							if(db_type.equals("guest")){
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_funapps_login_head"));

							}
							// Only under "th" do these two types get an icon; under other
							// languages no branch here matches them and the icon keeps its current
							// background.
							if(db_type.equals("googlesg")||db_type.equals("facebooksg")){
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_funapps_login_head"));
							}

						}
						if(TalsaRen.GAME_LANG.equals("vi")){
							//账号为乐檬账号且为越南语时
							if(db_type.equals("lemon")){
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_lemon_vi_icon"));

							}
							//游客账号为越南语时
							if(db_type.equals("guest")){
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_lemon_vi_icon"));

							}
						}


						if (!TalsaRen.GAME_LANG.equals("zh-cn")
								&&!TalsaRen.GAME_LANG.equals("vi")&&!TalsaRen.GAME_LANG.equals("zh-tw")
								&&!TalsaRen.GAME_LANG.equals("th")) {
							//账号为乐檬账号且为外文语言时
							if(db_type.equals("lemon")){
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_lemon_foreign_icon"));

							}
							//游客账号为外文语言时
							if(db_type.equals("guest")){
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_lemon_foreign_icon"));

							}
						}
						// These type icons apply whatever the language, except that two types
						// switch to the tw head images when GAME_LANG is zh-tw or th.
						if (db_type.equals("sinaweibo")) {
							EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_sinaweibo_icon"));

						}
						if (db_type.equals("qqweibo")) {
							EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_qqweibo_icon"));

						}
						if (db_type.equals("facebook")) {
							if (!TalsaRen.GAME_LANG.equals("zh-tw")&&!TalsaRen.GAME_LANG.equals("th")) {
							EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_facebook_icon"));
							}else {
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_tw_facebook_head"));
							}

						}
						if (db_type.equals("twitter")) {
							EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_twitter_icon"));

						}
						if (db_type.equals("googleplus")) {
							if (!TalsaRen.GAME_LANG.equals("zh-tw")&&!TalsaRen.GAME_LANG.equals("th")) {
							EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_google_icon"));
							}else {
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_tw_googleplus_head"));
							}
						}
						// Guest and the two social types turn the register button into a bind
						// button with white text and the fast-login background; the else branch
						// changes only the label, so the background and color come from the
						// layout.
						if ((db_type.equals("guest")||db_type.equals("googleplus")
								||db_type.equals("facebook"))&&!db_type.equals(null)) {
							btnUserRegister.setTextColor(0xFFFFFFFF);
							btnUserRegister.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_funapps_fastlogin_selector"));
							TalsaRenLemonLanguageManage.TalsaRenLanguageManageBindAccount(context, btnUserRegister);
						}else {
							TalsaRenLemonLanguageManage.TalsaRenLanguageManageRegist(context, btnUserRegister);
						}

						// Binding closes this dialog before opening the bind screen, while
						// registering below opens its screen with this dialog still up.
						if (db_type.equals("guest")||db_type.equals("googleplus")
								||db_type.equals("facebook")) {
							btnUserRegister.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									
									dialog.dismiss();
									// Passes the listener stored on TalsaRenLemonLoginCenter, not
									// this call's lemonloginCenterListener argument.
									TalsaRenLemonBindAccount.TalsaRenLemonBindAccount(context,TalsaRenLemonLoginCenter.ilemonLoginCenterListener);

								}
							});
						}else {
							btnUserRegister.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									
									TalsaRenLemonRegist.TalsaRenLemonRegist(context,TalsaRenLemonLoginCenter.ilemonLoginCenterListener);

								}
							});
						}
						// Recorded for initDatas, which reads person_type when it rebuilds the
						// dropdown list.
						person_type = db_type;
						person_name = db_name;
						person_nick = db_nick;
						person_pwd = db_pwd;
						TalsaRenLogUtil.i(TAG, "进入1");
						TalsaRenLogUtil.i(TAG, "person_type:"+person_type);
					}
				}
				account.close();

				//用户已经登录过了，这样就给输入框赋值，包括所有的登录方式
			} catch (Exception e) {
				TalsaRenExceptionUtil.handle(e);
			}

			//*******************************输入框中有数据*****************************
		}else if (c_lemonAccountTwice_int==0&&c_lemonAccount_int!=0) {
			//**************************输入框中没有数据，下拉列表中有数据*******************************
			try {
				String db_nick;
				String db_name,db_pwd,db_type;
				// Fallback when the field table is empty: the same per-row setup, read from the
				// dropdown table, so again the last row wins.
				Cursor account = TalsaRen.db.select_lemonaccount();
				for (int i = 0; i <account.getCount() && account != null; i++) {
					while (account.moveToNext()) {

						int nameColumnIndex_type = account.getColumnIndex("type");
						int nameColumnIndex_nick = account.getColumnIndex("nick");
						int nameColumnIndex_name = account.getColumnIndex("account");
						int nameColumnIndex_pwd = account.getColumnIndex("pwd");
						int nameColumnIndex_userid = account.getColumnIndex("user_id");

						db_nick = account.getString(nameColumnIndex_nick);
						db_name = account.getString(nameColumnIndex_name);
						db_pwd = account.getString(nameColumnIndex_pwd);
						db_type = account.getString(nameColumnIndex_type);
						editText_userid = account.getString(nameColumnIndex_userid);
						Log.d(TAG, "输入框中没有数据，现在从下拉列表数据表中取数据");
						Log.d(TAG, "edittext:"+db_type);
						Log.d(TAG, "edittext:"+db_nick);
						Log.d(TAG, "edittext:"+db_name);
						Log.d(TAG, "edittext:"+editText_userid);
						if (db_type.equals("guest")) {
							lemontextView.setTextColor(Color.RED);
						}
						lemontextView.setText(db_nick);

						if(TalsaRen.GAME_LANG.equals("zh-cn")){
							//账号为乐檬账号且为中文时
							if(db_type.equals("lemon")){
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_eltelio_icon"));

							}
							//游客账号为中文时
							if(db_type.equals("guest")){
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_eltelio_icon"));

							}
						}
						if(TalsaRen.GAME_LANG.equals("zh-tw")){
							//账号为乐檬账号且为中文时
							if(db_type.equals("lemon")){
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_tw_icon"));

							}
							//游客账号为中文时
							if(db_type.equals("guest")){
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_tw_icon"));

							}

						}
						if(TalsaRen.GAME_LANG.equals("th")){
							//账号为乐檬账号且为泰语时
							if(db_type.equals("lemon")){
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_funapps_login_head"));

							}
							//游客账号为泰语时
							if(db_type.equals("guest")){
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_funapps_login_head"));

							}
							if(db_type.equals("googlesg")||db_type.equals("facebooksg")){
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_funapps_login_head"));

							}

						}
						if(TalsaRen.GAME_LANG.equals("vi")){
							//账号为乐檬账号且为越南语时
							if(db_type.equals("lemon")){
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_lemon_vi_icon"));

							}
							//游客账号为越南语时
							if(db_type.equals("guest")){
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_lemon_vi_icon"));

							}
						}


						if (!TalsaRen.GAME_LANG.equals("zh-cn")
								&&!TalsaRen.GAME_LANG.equals("vi")&&!TalsaRen.GAME_LANG.equals("zh-tw")&&!TalsaRen.GAME_LANG.equals("th")) {
							//账号为乐檬账号且为外文语言时
							if(db_type.equals("lemon")){
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_lemon_foreign_icon"));

							}
							//游客账号为外文语言时
							if(db_type.equals("guest")){
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_lemon_foreign_icon"));

							}
						}
						if (db_type.equals("sinaweibo")) {
							EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_sinaweibo_icon"));

						}
						if (db_type.equals("qqweibo")) {
							EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_qqweibo_icon"));

						}
						if (db_type.equals("facebook")) {
							if (!TalsaRen.GAME_LANG.equals("zh-tw")&&!TalsaRen.GAME_LANG.equals("th")) {
							EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_facebook_icon"));
							}else {
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_tw_facebook_head"));
							}
						}
						if (db_type.equals("twitter")) {
							EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_twitter_icon"));

						}


						if (db_type.equals("googleplus")) {
							if (!TalsaRen.GAME_LANG.equals("zh-tw")&&!TalsaRen.GAME_LANG.equals("th")) {
							EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_google_icon"));
							}else {
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_tw_googleplus_head"));
							}
						}
						if ((db_type.equals("googleplus")||db_type.equals("facebook")||db_type.equals("guest"))&&!db_type.equals(null)) {
							btnUserRegister.setTextColor(0xFFFFFFFF);
							btnUserRegister.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_funapps_fastlogin_selector"));
							TalsaRenLemonLanguageManage.TalsaRenLanguageManageBindAccount(context, btnUserRegister);
						}else {
							TalsaRenLemonLanguageManage.TalsaRenLanguageManageRegist(context, btnUserRegister);
						}

						if (db_type.equals("guest")||db_type.equals("googleplus")
								||db_type.equals("facebook")) {
							btnUserRegister.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									
									dialog.dismiss();
									TalsaRenLemonBindAccount.TalsaRenLemonBindAccount(context,TalsaRenLemonLoginCenter.ilemonLoginCenterListener);

								}
							});
						}else {
							btnUserRegister.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									
									TalsaRenLemonRegist.TalsaRenLemonRegist(context,TalsaRenLemonLoginCenter.ilemonLoginCenterListener);

								}
							});
						}
						person_type = db_type;
						person_name = db_name;
						person_nick = db_nick;
						person_pwd = db_pwd;
						TalsaRenLogUtil.i(TAG, "进入2");
						TalsaRenLogUtil.i(TAG, "person_type:"+person_type);
					}
				}
				account.close();

			} catch (Exception e) {
				TalsaRenExceptionUtil.handle(e);
			}
			//**************************输入框中没有数据，下拉列表中有数据*******************************

		}
		// Starting arrow: zh-tw and th get the tw down arrow, every other language gets the tw up
		// arrow.
		if (TalsaRen.GAME_LANG.equals("zh-tw")||TalsaRen.GAME_LANG.equals("th")) {
			lemonbtnpull.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_tw_downpull"));
		}else {
			lemonbtnpull.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_tw_uppull"));
		}
		
		
		
		dialog.setCanceledOnTouchOutside(false);
		// A finishing activity cannot host a new window, so the dialog is shown only while the
		// activity is alive; the setup below runs either way.
		if(!((Activity) context).isFinishing()){
			dialog.show();
		}
		// Must follow the view lookups and the person_ assignments above, since initDatas and the
		// handler read lemontextView, EditTextImage, parent and person_type.
		initPopuWindow(context);
		// Set here, after initPopuWindow has replaced selectPopupWindow, so it attaches to the
		// window this call shows; clearing flag lets the next click open the dropdown again.
		selectPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (TalsaRen.GAME_LANG.equals("zh-tw")||TalsaRen.GAME_LANG.equals("th")) {
					lemonbtnpull.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_tw_downpull"));
				}else {
					lemonbtnpull.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_tw_downpull"));
				}
				selectPopupWindow.dismiss();
				flag = false;
			}
		});
		lemonbtnpull.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TalsaRenLogUtil.i(TAG, "v.getId()");
				TalsaRenLogUtil.i(TAG, v.getId()+"");
				TalsaRenLogUtil.i(TAG, "down:"+TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_downpull"));
				TalsaRenLogUtil.i(TAG, "up:"+TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_uppull"));
				// Opens only when closed, so repeated clicks while the dropdown shows do nothing.
				if(!flag){
					TalsaRenLogUtil.i(TAG, "此时向上");
					if (TalsaRen.GAME_LANG.equals("zh-tw")||TalsaRen.GAME_LANG.equals("th")) {
						lemonbtnpull.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_tw_uppull"));
					}else {
						lemonbtnpull.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_tw_downpull"));
					}
					// At click time the parent has been laid out, so its real width replaces the
					// measured one used at creation.
					selectPopupWindow.setWidth(parent.getWidth());
					// The y offset of -5 pixels makes the dropdown overlap the bottom edge of the
					// parent slightly.
					selectPopupWindow.showAsDropDown(parent, 0, -5);
					flag = true;
				}
			}
		});

		// Same behavior as the pull button, except that languages other than zh-tw and th get
		// com_talsaren_uppull here instead of the tw down arrow.
		parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){

				TalsaRenLogUtil.i(TAG, "v.getId()");
				TalsaRenLogUtil.i(TAG, v.getId()+"");
				TalsaRenLogUtil.i(TAG, "down:"+TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_downpull"));
				TalsaRenLogUtil.i(TAG, "up:"+TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_uppull"));
				if(!flag){
					TalsaRenLogUtil.i(TAG, "此时向上");
					if (TalsaRen.GAME_LANG.equals("zh-tw")||TalsaRen.GAME_LANG.equals("th")) {
						lemonbtnpull.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_tw_uppull"));
					}else {
						lemonbtnpull.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_uppull"));
					}
					selectPopupWindow.setWidth(parent.getWidth());
					selectPopupWindow.showAsDropDown(parent,0,-5);
					flag = true;
				}

			}
		});
		View rootViewLogin = null;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The login progress layout is inflated only for zh-tw and th; for other languages
		// rootViewLogin stays null and the popup has no content view.
		if (TalsaRen.GAME_LANG.equals("zh-tw")) {
			rootViewLogin = inflater.inflate(TalsaRenRhelper.getLayoutResIDByName(context, "com_talsaren_skinlayout_login"), null);
		}else if (TalsaRen.GAME_LANG.equals("th")) {
			rootViewLogin = inflater.inflate(TalsaRenRhelper.getLayoutResIDByName(context, "com_funapps_skinlayout_login"), null);
		}
		final PopupWindow  popup_login = new PopupWindow(rootViewLogin, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// Focusable and needing the input method, so the window is panned rather than resized when
		// the keyboard appears.
		popup_login.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); 
		popup_login.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);  


		btnUserLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Captured before the field is cleared, so the dismiss listener below can put back
				// the same text and icon.
				final CharSequence account = TalsaRenLemonLoginCenterTwice.lemontextView.getText();
				final Drawable icon = TalsaRenLemonLoginCenterTwice.EditTextImage.getBackground();
				//登陆时出现图标
				TalsaRenLemonLoginCenterTwice.lemontextView.setText("");
				TalsaRenLemonLoginCenterTwice.lemontextView.setVisibility(View.INVISIBLE);
				TalsaRenLemonLoginCenterTwice.EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "anim/com_talsaren_login_anim"));
				// The resource found above must be an AnimationDrawable, or this cast throws
				// before the login starts.
				final AnimationDrawable login_anim = (AnimationDrawable) TalsaRenLemonLoginCenterTwice.EditTextImage.getBackground();
				login_anim.start();
				// Shown at the parent's left edge with no offset, covering the spot where the
				// hidden field text was.
				popup_login.showAsDropDown(TalsaRenLemonLoginCenterTwice.parent, 0, 0);
				// Every reply to the login closes the spinner: then the field shows the account again.
				TalsaRen.mSpinner.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface spinner) {
						// Removes itself first so it fires once per login attempt and later
						// spinner dismissals leave this dialog untouched.
						TalsaRen.mSpinner.setOnDismissListener(null);
						login_anim.stop();
						EditTextImage.setBackground(icon);
						lemontextView.setText(account);
						lemontextView.setVisibility(View.VISIBLE);
						popup_login.dismiss();
					}
				});
				// Runs after the spinner listener is in place, so a spinner the stored login opens
				// and closes is caught and the field is restored.
				new TalsaRenLemonLoginCenterTwiceStoredLogin(context, popup_login, lemonloginCenterListener).onClick(v);
			}
		});

	}
}
