/*
 * Handles the server's reply to a guest login from the stored-account dialog and reports it to the
 * login-centre listener as type "guest". Every reply first asks TalsaRen.TalsaRenHandler to
 * dismiss the progress dialog. On code 0 it closes the static TalsaRenLemonLoginCenterTwice.dialog
 * and posts the notice. It then saves user_id, sign and the raw data into TalsaRen's static
 * LOGIN_AUTH fields, may show the user agreement, fires a "login" event and writes the account
 * into two TalsaRen.db tables. The account is written as "lemon" when need_bind is 0 and as
 * "guest" otherwise, while transport failures reach the listener as negative codes.
 */
package com.quavoto;

import android.content.Context;
import android.database.Cursor;
import android.os.Message;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.ad.TalsaRenADSetting;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.quavoto.useragree.TalsaRenUserAgree;
import com.quavoto.useragree.TalsaRenUserAgreeSharedPreferences;
import com.quavoto.useragree.TalsaRenUserAgreeShow;
import com.talralio.constant.TalsaRenHandlerMessageNum;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class TalsaRenLemonLoginCenterTwiceStoredLoginGuestListener implements TalsaRen.IRequestListener{

	private static final String TAG = "TalsaRenLemonLoginCenterTwice";

	final TalsaRenLemonLoginCenterTwiceStoredLogin outer;
	private final Context context;
	private final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener;
	/**
	 * Keeps the context used for toasts, tracking, preferences and handler messages, and the
	 * listener that hears every outcome of this request.
	 */
	TalsaRenLemonLoginCenterTwiceStoredLoginGuestListener(TalsaRenLemonLoginCenterTwiceStoredLogin pOuter, 
			Context pContext, 
			TalsaRen.ILemonLoginCenterListener paramlemonLoginCenterListener) {
		outer = pOuter;
		context = pContext;
		lemonloginCenterListener = paramlemonLoginCenterListener;
	}

	@Override
	public void onComplete(int code, String message, String data) {
		// Sent for every reply, success or failure, so the handler's thread closes the progress
		// dialog before any other step.
		Message pd_msg = new Message();
		pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
		TalsaRen.TalsaRenHandler.sendMessage(pd_msg);

		// A non-zero code only shows the server's message; code, message and data then reach the
		// listener unchanged at the end.
		if(code!=0){
			TalsaRenMyToast.showMessage(context, message);
		}
		if (code == 0) {
			TalsaRenAdstrack.get_adsTrack(context,
					TalsaRen.GAME_ID,
					TalsaRen.UNION_ID,
					TalsaRen.ActionNameAutoRegist);
			// Touches the static dialog directly, so TalsaRenLemonLoginCenterTwice.dialog must
			// already exist when a code-0 reply arrives.
			TalsaRenLemonLoginCenterTwice.dialog.dismiss();
			Message noticeMsg = new Message();
			noticeMsg.what = TalsaRenHandlerMessageNum.NoticeShow;
			noticeMsg.obj = context;
			TalsaRen.TalsaRenHandler.sendMessage(noticeMsg); 
			// Any exception below, from parsing, a missing key, a non-numeric need_bind or a
			// database call, lands in the catch and turns the result into code -1.
			try {
				JSONObject jsonObject = TalsaRenUtil.parseJson(data);
				String userId = jsonObject.getString("user_id");
				String token = jsonObject.getString("sign");
				// These statics are set before need_bind is read, so a later failure in this block
				// still leaves them holding this user's id, sign and data.
				TalsaRen.LOGIN_AUTH_USERID = userId;
				TalsaRen.LOGIN_AUTH_TOKEN = token;
				TalsaRen.LOGIN_AUTH_DATA = data;

				// A user id never recorded reads as false, so a first login shows the agreement
				// whenever TalsaRenUserAgreeShow.useragree_showin_loginafter is true.
				boolean flag = TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeGetBool(context, userId);

				TalsaRenLogUtil.i(TAG, "当前用户的userId：" + userId);
				TalsaRenLogUtil.i(TAG, "当前用户的UserAgree：" + flag);

				if(!flag) {
					if(TalsaRenUserAgreeShow.useragree_showin_loginafter) {
						TalsaRenUserAgree.talsaRenUserAgreeNotice_atLogin(context, userId);
					}
				}

				// getString returns the text of a numeric JSON value too; parseInt then throws on
				// anything that is not an integer, which becomes code -1.
				String need_bind_str = jsonObject.getString("need_bind");
				int need_bind = Integer.parseInt(need_bind_str);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userid", userId);
				TalsaRen.AfEvent(context,"login", map);

				// With need_bind 0 the server's user_name is stored as both names under "lemon";
				// any other value stores a generated guest name under "guest".
				if(need_bind == 0){

					String user_name = jsonObject.getString("user_name");                                            
					// The first table gets an update or an insert, chosen by isHaveLemonColumn for
					// this userId and by isHaveLemonColumnTypeGuest("guest"); the numbered log
					// lines only mark the branch taken.
					if (TalsaRen.db.isHaveLemonColumn(userId)) { 

						if (!TalsaRen.db.isHaveLemonColumnTypeGuest("guest")) {
							TalsaRen.db.updateLemonDataGuest("lemon", user_name, user_name, TalsaRen.LOGIN_AUTH_TOKEN, userId);
							TalsaRenLogUtil.i(TAG, "11111111"); 
						} else {
							TalsaRen.db.insert_lemonaccount_pwd("lemon", user_name , user_name, TalsaRen.LOGIN_AUTH_TOKEN, userId);
							TalsaRenLogUtil.i(TAG, "2222222"); 
						}                                
					} else if(!TalsaRen.db.isHaveLemonColumn(userId)) {                                             
						TalsaRenLogUtil.i(TAG, "33333333");
						TalsaRen.db.updateLemonData("lemon",user_name,user_name, TalsaRen.LOGIN_AUTH_TOKEN, userId);                                          
					}  
					// The Twice table is written last: an insert when it has no rows, an update
					// otherwise; the cursor is closed before the write.
					Cursor twice = TalsaRen.db.select_lemonaccountTwice();
					int twiceCount = twice.getCount();
					twice.close();
					if (twiceCount == 0) {
						TalsaRenLogUtil.i(TAG, "4444444");
						TalsaRen.db.insert_lemonaccount_pwdTwice("lemon", user_name , user_name, TalsaRen.LOGIN_AUTH_TOKEN, userId);
					} else {  
						TalsaRenLogUtil.i(TAG, "555555555");
						TalsaRen.db.updateLemonDataTwice("lemon",user_name,user_name, TalsaRen.LOGIN_AUTH_TOKEN, userId);      
					}  

				}else{
					// The name is a language prefix plus userId, so userId 1234 with GAME_LANG
					// "en" and USER_LANG "en" gives "Guest1234". The Thai branch tests USER_LANG,
					// while the others test GAME_LANG.
					StringBuilder sb = new StringBuilder();
					if(TalsaRen.GAME_LANG.equals("zh-cn")||TalsaRen.GAME_LANG.equals("zh-sg")){
						sb.append("游客").append(userId);
					}else if(TalsaRen.USER_LANG.equals("th")){
						sb.append("เกสท์").append(userId);
					}else if(TalsaRen.GAME_LANG.equals("zh-tw")||TalsaRen.GAME_LANG.equals("zh-tw5")){
						sb.append("遊客").append(userId);	
					}else{
						sb.append("Guest").append(userId);
					}
					if (TalsaRen.db.isHaveLemonColumn(userId)) { 
						if (!TalsaRen.db.isHaveLemonColumnTypeGuest("guest")) { 
							// Guest rows take TalsaRenLemonLoginCenterTwice.person_name as their
							// second name instead of the generated name.
							TalsaRen.db.updateLemonDataGuest(
									"guest",
									sb.toString(),
									TalsaRenLemonLoginCenterTwice.person_name,
									TalsaRen.LOGIN_AUTH_TOKEN, userId);
						} else {                                                 
							TalsaRen.db.insert_lemonaccount_pwd(
									"guest",
									sb.toString(),
									TalsaRenLemonLoginCenterTwice.person_name,
									TalsaRen.LOGIN_AUTH_TOKEN, userId);
						}                                
					} else if(!TalsaRen.db.isHaveLemonColumn(userId)) {                  
						TalsaRen.db.updateLemonData(
								"guest",
								sb.toString(),
								TalsaRenLemonLoginCenterTwice.person_name,
								TalsaRen.LOGIN_AUTH_TOKEN, userId);                                        
					}     
					
					Cursor twice = TalsaRen.db.select_lemonaccountTwice();
					int twiceCount = twice.getCount();
					twice.close();
					if (twiceCount == 0) {
						TalsaRen.db.insert_lemonaccount_pwdTwice("guest",sb.toString(),TalsaRenLemonLoginCenterTwice.person_name, TalsaRen.LOGIN_AUTH_TOKEN, userId);
					} else {  
						TalsaRen.db.updateLemonDataTwice("guest",sb.toString(),TalsaRenLemonLoginCenterTwice.person_name, TalsaRen.LOGIN_AUTH_TOKEN, userId);      
					}  
				}

			} catch (Exception e) {	 
				// Rewrites code, message and data so the listener sees -1, the exception text and
				// an empty data string.
				Message exception_msg = new Message();
				exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
				TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
				TalsaRenUtil.logd(TAG, ":Parse Json error:"+e.getMessage());
				code = -1;
				message = e.getMessage();
				data = "";
			}
			// Runs for every code-0 reply, including one whose parsing failed above.
			TalsaRenADSetting.adLogin(context);
		}
		// Reached on every path through onComplete, so the listener hears each reply once.
		lemonloginCenterListener.onComplete("guest", code, message, data);
	}

	@Override
	public void onIOException( IOException e ) {
		Message exception_msg = new Message();
		exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
		TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
		lemonloginCenterListener.onComplete("guest", -2, e.getMessage(), "");
	}

	@Override
	public void onFileNotFoundException(FileNotFoundException e) {
		Message exception_msg = new Message();
		exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
		TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
		lemonloginCenterListener.onComplete("guest", -3, e.getMessage(), "");
	}

	@Override
	public void onMalformedURLException(MalformedURLException e) {
		Message exception_msg = new Message();
		exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
		TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
		lemonloginCenterListener.onComplete("guest", -4, e.getMessage(), "");
	}
	
	
}
