/*
 * Validates the registration form on a button click and, if the input passes, sends it as a POST
 * to the register URL. The three fields are checked in a fixed order: any empty field, then an
 * account that is not an email (skipped for two game ids), then passwords that differ. The first
 * failing check shows a localized toast and stops. On success it shows the shared spinner and
 * builds the request from the typed values plus device, game and union identifiers read from
 * static TalsaRen fields. The reply goes to a TalsaRenRegistRequestListener that carries the same
 * account, password and login-center listener.
 */
package com.quavoto;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.quavoto.util.TalsaRenLemonLanguageManage;
import com.talralio.constant.TalsaRenURLMessage;

class TalsaRenRegistClickListener implements View.OnClickListener {
    private final Context context;
    /**
     * Not called here; it is handed on so the request listener can report the registration result
     * to it.
     */
    private final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener;
    private final EditText edtRegistAccount;
    private final EditText edtRegistPassword;
    private final EditText edtRegistRePassword;
    
    final TalsaRenLemonLoginCenterFirst.RegistButtonListener outer;
    
    
    TalsaRenRegistClickListener(TalsaRenLemonLoginCenterFirst.RegistButtonListener o, EditText edittextRegistAccount,
            EditText edittextRegistPassword, EditText edittextRegistRePassword, Context context, TalsaRen.ILemonLoginCenterListener lemonloginCenterListener){
        outer = o;
        this.edtRegistAccount = edittextRegistAccount;
        this.edtRegistPassword = edittextRegistPassword;
        this.edtRegistRePassword = edittextRegistRePassword;
        this.context = context;
        this.lemonloginCenterListener = lemonloginCenterListener;
    }
    public void onClick(View v) {
        // Values are trimmed, so input made only of spaces counts as empty and surrounding spaces
        // never go into the request.
        String RegistAccount = edtRegistAccount.getText().toString().trim();
        String Registpwd = edtRegistPassword.getText().toString().trim();
        String RegistRepwd = edtRegistRePassword.getText().toString().trim();
        if ((TextUtils.isEmpty(RegistAccount))
                || (TextUtils.isEmpty(Registpwd))
                || (TextUtils.isEmpty(RegistRepwd))) {
            TalsaRenMyToast.showMessage(context, TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountIsNull(context));
            // The log tags "11", "22" and "33" only mark which validation branch failed.
            Log.i("tags","11");
        } else if((!TalsaRen.GAME_ID.equals("320006"))&&(!TalsaRen.GAME_ID.equals("320011")) && (!TalsaRenUtil.isEmail(RegistAccount))){
            TalsaRenMyToast.showMessage(context, TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountIsNotEmail(context));
            Log.i("tags","22");
            Log.i("tags",TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountIsNotEmail(context));
        } else if (!Registpwd.equals(RegistRepwd)) {
            TalsaRenMyToast.showMessage(context, TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountPwdIsNotSame(context));
            Log.i("tags","33");
        } else {

        	// The spinner stays up until the request listener sends the dismiss message from one
        	// of its callbacks.
        	TalsaRen.mSpinner.show();
            Bundle parameters = new Bundle();

            parameters.putString("username", RegistAccount);
            parameters.putString("password", Registpwd);
            parameters.putString("udid", TalsaRen.UUID);
            parameters.putString("udid2", TalsaRen.LMGooggleID);
            parameters.putString("product_id", TalsaRen.GAME_ID);
            parameters.putString("union_id", TalsaRen.UNION_ID);
            parameters.putString("child_union_id",
                    TalsaRen.UNION_SUB_ID);
            parameters.putString("game_code", TalsaRen.GAMECODE);
            // Fixed client version string sent with every registration request.
            parameters.putString("v", "Android2.1.0");
            // The call is asynchronous: onClick returns at once, and the outcome arrives through
            // the listener's callbacks.
            TalsaRen.asyncRequest(
					TalsaRenURLMessage.API_REGIST_URL, parameters,
					"POST", new TalsaRenRegistRequestListener(this, context, RegistAccount, Registpwd, lemonloginCenterListener));
        }
    }
}
