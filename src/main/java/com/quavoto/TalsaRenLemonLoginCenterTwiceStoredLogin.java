/*
 * Logs in with the account shown on the second login screen when its login button is clicked. It
 * shows the spinner first. If no account was picked from the list, it loads the current-account
 * static fields of TalsaRenLemonLoginCenterTwice from the remembered record. It then branches on
 * person_type, builds a POST parameter Bundle and calls TalsaRen.asyncRequest with a listener
 * class chosen for that type. Lemon accounts go to the login URL with a username and password.
 * Guest, Facebook, Google+ and their "sg" variants go to the fast-register URL with mob_id and an
 * md5 sign. Paths that send no request post ProgressDialogDismiss to hide the spinner.
 */
package com.quavoto;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.quavoto.authorization.TalsaRenLemonBindAccount;
import com.talralio.constant.TalsaRenURLMessage;
import com.talralio.constant.TalsaRenHandlerMessageNum;

import java.util.HashMap;

class TalsaRenLemonLoginCenterTwiceStoredLogin
  implements View.OnClickListener
{ 

  private final Context context;

  /**
   * Passed on only to the lemon-account result listener.
   */
  private final PopupWindow popupLogin;

  /**
   * Handed to every result listener so that each login outcome reaches the same callback.
   */
  private final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener;

  @Override
public void onClick(View v) {
	// Every path below that ends without a request sends ProgressDialogDismiss so that this
	// spinner closes.
	TalsaRen.mSpinner.show();
	TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice","person_type1:"+TalsaRenLemonLoginCenterTwice.person_type);
	// person_type is null when nothing was chosen from the list. The remembered record then fills
	// type, nick, name and pwd from the map keys "type", "nick", "name" and "pwd". person_uid is
	// not loaded here.
	if(TalsaRenLemonLoginCenterTwice.person_type==null)
	{
		   HashMap<String,String> map=TalsaRen.db.select_lemonaccountTwiceNick();
		   TalsaRenLemonLoginCenterTwice.person_type=map.get("type");
		   TalsaRenLemonLoginCenterTwice.person_nick=map.get("nick");
		   TalsaRenLemonLoginCenterTwice.person_name = map.get("name");
		   TalsaRenLemonLoginCenterTwice.person_pwd = map.get("pwd");
		   TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice","默认："+TalsaRenLemonLoginCenterTwice.person_type);
		   TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice","默认："+TalsaRenLemonLoginCenterTwice.person_nick);
		   TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice","默认："+TalsaRenLemonLoginCenterTwice.person_name);
	}
	TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice","person_type2:"+TalsaRenLemonLoginCenterTwice.person_type);
	// If the remembered record has no "type", the field stays null and the final else only hides
	// the spinner.
	if(TalsaRenLemonLoginCenterTwice.person_type!=null)
	{
		if(TalsaRenLemonLoginCenterTwice.lemontextView.getText().toString().trim() ==null)
		{
			Message exception_msg = new Message();
			exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
			TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
		}
		
		if(TalsaRenLemonLoginCenterTwice.person_type.equals("lemon"))
		{
			//正常登录的账号
			Bundle parameters = new Bundle();
			// A name equal to "guest" marks a record stored in the older guest form. For such a
			// record the nick is sent as the username instead of the name.
			if(TalsaRenLemonLoginCenterTwice.person_name.equals("guest")){
				// 排除本地数据部存储的游客信息
				TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice","无法从本地拿到快速登录信息，启用旧版游客登录模式");
				Toast.makeText(context, "因版本更新，請重新登入賬號密碼！", Toast.LENGTH_SHORT).show();
				parameters.putString("username", TalsaRenLemonLoginCenterTwice.person_nick);
				parameters.putString("password", TalsaRenLemonLoginCenterTwice.person_pwd);
				
			}else{
				TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice","db_userid="+TalsaRenLemonLoginCenterTwice.person_name);
				parameters.putString("username", TalsaRenLemonLoginCenterTwice.person_name);
				parameters.putString("password", TalsaRenLemonLoginCenterTwice.person_pwd);
			}
			// The same UUID is sent as both udid and safe_code.
			parameters.putString("udid", TalsaRen.UUID);
			parameters.putString("safe_code", TalsaRen.UUID);
			parameters.putString("udid2", TalsaRen.LMGooggleID);
			parameters.putString("product_id", TalsaRen.GAME_ID);
			parameters.putString("union_id", TalsaRen.UNION_ID);
			parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
			parameters.putString("game_code", TalsaRen.GAMECODE);
			parameters.putString("v", "Android2.1.0");
			parameters.putString("user_lang", TalsaRen.USER_LANG);
			parameters.putString("field_expand_type", "lemon");
			// Lemon logins use the login URL, while every other type below uses the fast-register
			// URL.
			TalsaRen.asyncRequest(TalsaRenURLMessage.API_LOGIN_URL, parameters, "POST",
					new TalsaRenLemonLoginCenterTwiceStoredLoginAccountListener(this, context, popupLogin, lemonloginCenterListener));
		}else if(TalsaRenLemonLoginCenterTwice.person_type.equals("guest"))
		{
			//游客
			Bundle parameters = new Bundle();
			// A legacy guest record cannot be logged in. The bind form opens instead, the spinner
			// is dismissed and the method returns without a request.
			if(TalsaRenLemonLoginCenterTwice.person_name.equals("guest")){
				// 排除本地数据部存储的游客信息
				TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice","无法从本地拿到快速登录信息，启用旧版游客登录模式");
				Toast.makeText(context, "因版本更新，請綁定賬號之後繼續操作！", Toast.LENGTH_SHORT).show();
				TalsaRenLemonBindAccount.TalsaRenLemonBindAccount(context,TalsaRenLemonLoginCenter.ilemonLoginCenterListener);
				Message exception_msg = new Message();
				exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
				TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
				return;
			}else {
				TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice","db_userid="+TalsaRenLemonLoginCenterTwice.person_name);
				// The sign is the md5 of the stored name, GAMECODE and KEY joined with no
				// separator. The facebook and google branches below use the same formula.
				parameters.putString("mob_id", TalsaRenLemonLoginCenterTwice.person_name);
				parameters.putString("sign",TalsaRenUtil.md5(TalsaRenLemonLoginCenterTwice.person_name+TalsaRen.GAMECODE+TalsaRenURLMessage.KEY));
	
			}
			parameters.putString("ip", TalsaRenUtil.getLocalIpAddress(context));
			parameters.putString("udid", TalsaRen.UUID);
			parameters.putString("safe_code", TalsaRen.UUID);
			parameters.putString("udid2", TalsaRen.LMGooggleID);
			parameters.putString("product_id", TalsaRen.GAME_ID);
			parameters.putString("union_id", TalsaRen.UNION_ID);
			parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
			parameters.putString("game_code", TalsaRen.GAMECODE);
			parameters.putString("clientVersion", "Android2.1.0");
			parameters.putString("user_lang", TalsaRen.USER_LANG);
			// The static counter is increased before use and appended as the query string, so each
			// guest request has a different URL across clicks. For example, a counter at 3 gives a
			// URL ending "?4".
			TalsaRenLemonLoginCenterTwice.guestRequestCount++;
			TalsaRen.asyncRequest(TalsaRenURLMessage.API_FREGIST_URL+"?"+TalsaRenLemonLoginCenterTwice.guestRequestCount, parameters, "POST",
					new TalsaRenLemonLoginCenterTwiceStoredLoginGuestListener(this, context, lemonloginCenterListener));
		}else if(TalsaRenLemonLoginCenterTwice.person_type.equals("facebook"))
		{
			// Social logins send the stored pwd field as access_token. They use the "v" key for
			// the client version, where the guest request uses "clientVersion", and they send no
			// "udid".
			TalsaRen.mSpinner.show();//圈圈
			Bundle parameters = new Bundle();
			
			parameters.putString("mob_id", TalsaRenLemonLoginCenterTwice.person_name);
			parameters.putString("access_token", TalsaRenLemonLoginCenterTwice.person_pwd);
			parameters.putString("ip", TalsaRenUtil.getLocalIpAddress(context));
			parameters.putString("expand_mark", "facebook");
			parameters.putString("safe_code", TalsaRen.UUID);
			parameters.putString("udid2", TalsaRen.LMGooggleID);
			parameters.putString("product_id", TalsaRen.GAME_ID);
			parameters.putString("union_id", TalsaRen.UNION_ID);
			parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
			parameters.putString("game_code", TalsaRen.GAMECODE);
			parameters.putString("v", "Android2.1.0");
			parameters.putString("user_lang", TalsaRen.USER_LANG);
			parameters.putString("sign",TalsaRenUtil.md5(TalsaRenLemonLoginCenterTwice.person_name+TalsaRen.GAMECODE+TalsaRenURLMessage.KEY));
			TalsaRen.asyncRequest(TalsaRenURLMessage.API_FREGIST_URL, parameters, "POST",
					new TalsaRenLemonLoginCenterTwiceStoredLoginFacebookListener(this, context, lemonloginCenterListener));
		}else if(TalsaRenLemonLoginCenterTwice.person_type.equals("googleplus"))
		{
			TalsaRen.mSpinner.show();
			Bundle parameters = new Bundle();
			parameters.putString("mob_id", TalsaRenLemonLoginCenterTwice.person_name);
			parameters.putString("access_token", TalsaRenLemonLoginCenterTwice.person_pwd);
			parameters.putString("ip", TalsaRenUtil.getLocalIpAddress(context));
			parameters.putString("expand_mark", "googleplus");
			parameters.putString("safe_code", TalsaRen.UUID);
			parameters.putString("udid2", TalsaRen.LMGooggleID);
			parameters.putString("product_id", TalsaRen.GAME_ID);
			parameters.putString("union_id", TalsaRen.UNION_ID);
			parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
			parameters.putString("game_code", TalsaRen.GAMECODE);
			parameters.putString("v","Android2.1.0");
			parameters.putString("user_lang", TalsaRen.USER_LANG);

			parameters.putString("sign",TalsaRenUtil.md5(TalsaRenLemonLoginCenterTwice.person_name+TalsaRen.GAMECODE+TalsaRenURLMessage.KEY));
			TalsaRen.asyncRequest(TalsaRenURLMessage.API_FREGIST_URL, parameters, "POST",
					new TalsaRenLemonLoginCenterTwiceStoredLoginGoogleListener(this, context, lemonloginCenterListener));
		}else if(TalsaRenLemonLoginCenterTwice.person_type.equals("facebooksg"))
		{
			//Facebooksg账号。
			Bundle parameters = new Bundle();
			// Sends the same expand_mark "facebook" as the facebook branch, but its result goes to
			// the Sg listener.
			parameters.putString("mob_id", TalsaRenLemonLoginCenterTwice.person_name);
			parameters.putString("access_token", TalsaRenLemonLoginCenterTwice.person_pwd);
			parameters.putString("ip", TalsaRenUtil.getLocalIpAddress(context));
			parameters.putString("expand_mark", "facebook");
			parameters.putString("safe_code", TalsaRen.UUID);
			parameters.putString("udid2", TalsaRen.LMGooggleID);
			parameters.putString("product_id", TalsaRen.GAME_ID);
			parameters.putString("union_id", TalsaRen.UNION_ID);
			parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
			parameters.putString("game_code", TalsaRen.GAMECODE);
			parameters.putString("v", "Android2.1.0");
			parameters.putString("user_lang", TalsaRen.USER_LANG);
			parameters.putString("sign",TalsaRenUtil.md5(TalsaRenLemonLoginCenterTwice.person_name+TalsaRen.GAMECODE+TalsaRenURLMessage.KEY));
			TalsaRen.asyncRequest(TalsaRenURLMessage.API_FREGIST_URL, parameters, "POST",
					new TalsaRenLemonLoginCenterTwiceStoredLoginFacebookSgListener(this, context, lemonloginCenterListener));
		}else if(TalsaRenLemonLoginCenterTwice.person_type.equals("googlesg"))
		{
			//Googlesg账号。
			TalsaRen.mSpinner.show();
			Bundle parameters = new Bundle();
			// Sends the same expand_mark "googleplus" as the googleplus branch, but its result
			// goes to the GoogleSg listener.
			parameters.putString("mob_id", TalsaRenLemonLoginCenterTwice.person_name);
			parameters.putString("access_token", TalsaRenLemonLoginCenterTwice.person_pwd);
			parameters.putString("ip", TalsaRenUtil.getLocalIpAddress(context));
			parameters.putString("expand_mark", "googleplus");
			parameters.putString("udid2", TalsaRen.LMGooggleID);
			parameters.putString("product_id", TalsaRen.GAME_ID);
			parameters.putString("union_id", TalsaRen.UNION_ID);
			parameters.putString("safe_code", TalsaRen.UUID);
			parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
			parameters.putString("game_code", TalsaRen.GAMECODE);
			parameters.putString("v", "Android2.1.0");
			parameters.putString("user_lang", TalsaRen.USER_LANG);
			parameters.putString("sign",TalsaRenUtil.md5(TalsaRenLemonLoginCenterTwice.person_name+TalsaRen.GAMECODE+TalsaRenURLMessage.KEY));
			TalsaRen.asyncRequest(TalsaRenURLMessage.API_FREGIST_URL, parameters, "POST",
					new TalsaRenLemonLoginCenterTwiceStoredLoginGoogleSgListener(this, context, lemonloginCenterListener));
		}
	}else
	{
		// Reached only when person_type is still null after the remembered record was read.
		Message exception_msg = new Message();
		exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
		TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
	}

}
/**
 * Keeps the context, the login popup and the callback for the result listeners built on each
 * click.
 */
TalsaRenLemonLoginCenterTwiceStoredLogin(Context context, PopupWindow popupWindow, TalsaRen.ILemonLoginCenterListener listener)
  {
    this.context = context;
    this.popupLogin = popupWindow;
    this.lemonloginCenterListener = listener;
  }
}
