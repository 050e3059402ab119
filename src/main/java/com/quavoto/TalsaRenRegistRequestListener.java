/*
 * Handles the reply to a registration request and reports it to the login-center listener under
 * the tag "regist". Every callback first posts a progress-dismiss message to the shared handler.
 * On status 0 it parses the JSON, stores the user id, sign and raw reply in static TalsaRen
 * fields, closes the registration popup, fires "regist" and "login" events and saves the account
 * to the local database. I/O, missing-file and bad-URL failures are reported with codes -2, -3 and
 * -4, and a parse failure with -1.
 */
package com.quavoto;

import android.content.Context;
import android.database.Cursor;
import android.os.Message;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.ad.TalsaRenADSetting;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.talralio.constant.TalsaRenHandlerMessageNum;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class TalsaRenRegistRequestListener implements TalsaRen.IRequestListener {
    
    private final Context context;
    private final String registAccount;
    private final String registPassword;
    private final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener;
    
    final TalsaRenRegistClickListener outer;
    
    TalsaRenRegistRequestListener(TalsaRenRegistClickListener o,Context con, String account, String pwd, TalsaRen.ILemonLoginCenterListener loginCenterListener){
        outer = o;
        this.context = con;
        this.registAccount = account;
        this.registPassword = pwd;
        this.lemonloginCenterListener = loginCenterListener;
    }
    
    /**
     * A JSON error returns early after reporting -1. Every other path, including non-zero status,
     * ends with exactly one onComplete call to the login-center listener.
     */
    public void onComplete(int status_code, String message, String result) {

// 关闭请稍后
Message pd_msg = new Message();
pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
TalsaRen.TalsaRenHandler.sendMessage(pd_msg);

// 状态码非成功提示原因
if (status_code != 0) {
TalsaRenMyToast.showMessage(context, message);
}

if (status_code == 0) {
try {
JSONObject jsonObject = TalsaRenUtil.parseJson(result);
// getString throws when the key is absent, which sends control to the catch block and produces the
// -1 report.
final String userid = jsonObject.getString("user_id");
final String token = jsonObject.getString("sign");
TalsaRen.LOGIN_AUTH_USERID = userid;
TalsaRen.LOGIN_AUTH_TOKEN = token;
TalsaRen.LOGIN_AUTH_DATA = result;

// With org.json, getString turns a JSON null into the text "null", so this check catches a reply
// whose user_id is null.
if(!userid.equals("null") && userid != null){

Message msg = new Message();
msg.what = TalsaRenHandlerMessageNum.popupwindowDismiss;
// The handler receives the register popup as the message object, so it knows which popup to
// dismiss.
msg.obj = TalsaRenLemonLoginCenter.popup_regist;
TalsaRen.TalsaRenHandler.sendMessage(msg);

Map<String, Object> map = new HashMap<String,Object>();
map.put("userid", userid);
// Both events are fired with the same user-id map, because a new registration also counts as a
// login.
TalsaRen.AfEvent(context, "regist", map);
TalsaRen.AfEvent(context, "login", map);

if(TalsaRen.db.isHaveLemonColumn(userid)){
TalsaRen.db.insert_lemonaccount_pwd("lemon", registAccount, registAccount, registPassword, userid);
} else if(!TalsaRen.db.isHaveLemonColumn(userid)){
TalsaRen.db.updateLemonData("lemon", registAccount, registAccount, registPassword, userid);
}

// A row is inserted only when this query returns no rows, and the existing data is updated
// otherwise. The cursor is closed afterwards to release it.
Cursor cursorTwice = TalsaRen.db.select_lemonaccountTwice();
if(cursorTwice.getCount() == 0){
TalsaRen.db.insert_lemonaccount_pwdTwice("lemon", registAccount, registAccount, registPassword, userid);
}else {
TalsaRen.db.updateLemonDataTwice("lemon", registAccount, registAccount, registPassword, userid);
}
cursorTwice.close();

} else {
// Shown when the server returns a null user id. The listener is still called below with status 0
// and the raw reply.
TalsaRenMyToast.showMessage(context, "บัญชีนี้ไม่มีอยู่ กรุณาล็อกอินใหม่อีกครั้ง");
}
} catch (Exception exception) {
Message exception_msg = new Message();
// A second dismiss is sent here. The one sent at the start of onComplete has already gone out, but
// this path stops before the normal report.
exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
TalsaRenUtil.logd("TalsaRenLemonLoginCenterFirst", ":Parse Json error:"
+ exception.getMessage());
// The -1 code separates parse failures from the -2 to -4 transport failures and from server status
// codes.
lemonloginCenterListener.onComplete("regist", -1, exception.getMessage(), "");
return;
}

// Runs only on status 0 and only if parsing succeeded.
TalsaRenADSetting.adLogin(context);

}
lemonloginCenterListener.onComplete("regist",status_code,
message, result);
}

public void onIOException(IOException e) {
Message pd_msg = new Message();
pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
lemonloginCenterListener.onComplete("regist",-2, e.getMessage(), "");
}

public void onFileNotFoundException(FileNotFoundException e) {
Message pd_msg = new Message();
pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
lemonloginCenterListener.onComplete("regist",-3, e.getMessage(), "");
}

public void onMalformedURLException(MalformedURLException e) {
Message pd_msg = new Message();
pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
lemonloginCenterListener.onComplete("regist",-4, e.getMessage(), "");
}


}
