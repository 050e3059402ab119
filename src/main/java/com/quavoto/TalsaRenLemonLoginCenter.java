/*
 * Shows the SDK's login entry point and sends the user to a first-time or a returning-user login
 * screen, depending on whether the local account table has rows. It stores the context and
 * listener in static fields and creates the shared spinner once. It then reads the saved account
 * into static fields and inflates layouts chosen by TalsaRen.GAME_LANG. For "zh-tw" and "th" only,
 * it builds a popup with Facebook and Google buttons. It then queries the accounts again and hands
 * off to TalsaRenLemonLoginCenterFirst or TalsaRenLemonLoginCenterTwice.
 */
package com.quavoto;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenRhelper;
import com.quavoto.authorization.TalsaRenLemonBtn.TalsaRenLemonBtnFacebook;

public class TalsaRenLemonLoginCenter{
	
	private static final String TAG = "TalsaRenLemonLoginCenter";
	private static Context contents;
	
	public static PopupWindow popup;
	static PopupWindow popup_regist;
	
	public static View rootView;
	static View rootViewRegist;
	
	public static Cursor c = null;
	
	public static TalsaRen.ILemonLoginCenterListener ilemonLoginCenterListener;
	
	private static String logout_name, logout_pwd, logout_type;
	static String before_account, before_pwd, before_type;
	
	public static void lemonLoginCenter(final Context context, 
										final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener){
		
		contents = context;
		ilemonLoginCenterListener = lemonloginCenterListener;
		
		// The spinner is shared through TalsaRen and built only when absent, so later calls reuse
		// the one bound to the first context they were given.
		if(TalsaRen.mSpinner == null){			
			TalsaRen.mSpinner = new ProgressDialog(context);
			TalsaRen.mSpinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			TalsaRen.mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
			TalsaRen.mSpinner.setMessage("Loading...");
		}
		
		Cursor db_account = TalsaRen.db.select_lemonaccount_Cursor();
		
		// The inner while consumes every row on the first pass, so later outer iterations find no
		// next row. The net effect is that the logout fields hold the last row's values. With zero
		// rows nothing runs and the fields keep their earlier values.
		for(int i=0; i < db_account.getCount(); i++){
			
			if(db_account!= null){
				
				while(db_account.moveToNext()){
					
					// Column indexes are looked up by name, so the result does not depend on the
					// column order in the query.
					int nameColumnIndex_type = db_account.getColumnIndex("type");
					int nameColumnIndex_name = db_account.getColumnIndex("account");
					int nameColumnIndex_pwd = db_account.getColumnIndex("pwd");
					
					logout_type = db_account.getString(nameColumnIndex_type);
					logout_name = db_account.getString(nameColumnIndex_name);
					logout_pwd = db_account.getString(nameColumnIndex_pwd);
					
					Log.d(TAG, logout_type);
					Log.d(TAG, logout_name);
				}
			}
		}
		db_account.close();

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Any language other than "zh-tw" or "th" falls through to the default registration
		// layout.
		if(TalsaRen.GAME_LANG.equals("zh-tw")){
			rootViewRegist = inflater.inflate(TalsaRenRhelper.getLayoutResIDByName(context, "com_talsaren_tw_skinlayout_regist"), null);
		}else if(TalsaRen.GAME_LANG.equals("th")){
			rootViewRegist = inflater.inflate(TalsaRenRhelper.getLayoutResIDByName(context, "com_funapps_skinlayout_regist"), null);
		}else{
			rootViewRegist = inflater.inflate(TalsaRenRhelper.getLayoutResIDByName(context, "com_talsaren_skinlayout_regist"), null);
		}
		
		// Only these two languages get a popup and button wiring; for any other value, rootView
		// and popup keep whatever an earlier call left in them.
		if(TalsaRen.GAME_LANG.equals("zh-tw") || TalsaRen.GAME_LANG.equals("th")){
			if(TalsaRen.GAME_LANG.equals("zh-tw")){
				rootView = inflater.inflate(TalsaRenRhelper.getLayoutResIDByName(context, "com_talsaren_tw_skinlayout_root"), null);
			}else if(TalsaRen.GAME_LANG.equals("th")){
				rootView = inflater.inflate(TalsaRenRhelper.getLayoutResIDByName(context, "com_funapps_tw_skinlayout_root"), null);
			}
			// The final true makes the popup focusable, and the soft-input settings let the
			// keyboard resize it instead of covering its fields.
			popup = new PopupWindow(rootView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
			popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			popup.setFocusable(true);
			 
			ImageView image_logo1 = (ImageView) rootView.findViewById(TalsaRenRhelper.getIdResIDByName(context, "root1_logo"));
			
			Button btnFacebookLogin = (Button)rootView.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonfacebooklogin"));
	
			Button btnGoogle = (Button)rootView.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemongooglelogin"));
			
			if(TalsaRen.GAME_LANG.equals("zh-tw")){
				image_logo1.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_tw_head"));
			}else if(TalsaRen.GAME_LANG.equals("th")){
				image_logo1.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_funapps__headimage"));
			}
			
			btnFacebookLogin.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					
					// Facebook login is delegated with the same listener, so its result reaches
					// the caller's callback.
					TalsaRenLemonBtnFacebook.TalsaRenLemonbtnfacebook(context, lemonloginCenterListener);

				}
				
			});
			
			btnGoogle.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					
					// Google login runs in its own activity started from the stored context.
					Intent intent = new Intent(context, TalsaRenLemonBtnGoogle.class);
					context.startActivity(intent);
					
				}
						
				});
		}

		try{
			c = TalsaRen.db.select_lemonaccount();
			
			TalsaRenLogUtil.i(TAG, "c.getCount():" + c.getCount());
			
			// The row count alone chooses the screen: for example, 0 saved accounts opens the
			// first-login flow, while 1 or more opens the returning-user flow.
			if(c.getCount() == 0){
				TalsaRenLogUtil.i(TAG, "Twice11111");
				TalsaRenLemonLoginCenterFirst.lemonLoginCenterFirst(context, lemonloginCenterListener);
			}else if(c.getCount() != 0){
				TalsaRenLogUtil.i(TAG, "Twice2222");
				TalsaRenLemonLoginCenterTwice.lemonLoginCenter(context, lemonloginCenterListener);
			}
		}catch(Exception e){	
			// On any failure the exception is passed to the handler and the method returns, but
			// the finally block still runs.
			TalsaRenExceptionUtil.handle(e);
			return;
		}finally{
			// Because c is a static field, it is nulled after closing so no later reader gets a
			// closed cursor.
			if(c != null){
				c.close();
				c = null;
			}
		}

	}

}
