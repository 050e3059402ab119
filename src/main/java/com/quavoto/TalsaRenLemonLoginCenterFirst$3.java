package com.quavoto;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenRhelper;
import com.quavoto.util.TalsaRenLemonLanguageManage;

/**
 * The register button's listener, for the returning-user dialog (through TalsaRenLemonRegist): it
 * closes the dialog and shows the register popup (TalsaRenLemonLoginCenter.popup_regist), whose
 * submit is TalsaRenRegistClickListener; back shows the dialog again.
 */
public class TalsaRenLemonLoginCenterFirst$3 implements View.OnClickListener {
	private final Context context;
	private final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener;

	public TalsaRenLemonLoginCenterFirst$3(Context context, TalsaRen.ILemonLoginCenterListener lemonloginCenterListener) {
		this.context = context;
		this.lemonloginCenterListener = lemonloginCenterListener;
	}

	@Override
	public void onClick(View v) {
		TalsaRenLemonLoginCenterTwice.dialog.dismiss();
		View root = TalsaRenLemonLoginCenter.rootViewRegist;
		TalsaRenLemonLoginCenter.popup_regist = new PopupWindow(root, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		TalsaRenLemonLoginCenter.popup_regist.showAtLocation(root, Gravity.CENTER, 0, 0);
		EditText account = (EditText) root.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonregistaccount"));
		EditText password = (EditText) root.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonregistpassword"));
		EditText repassword = (EditText) root.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonregistrepassword"));
		Button submit = (Button) root.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonregistsubmit"));
		Button back = (Button) root.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonregistback"));
		TalsaRenLemonLanguageManage.TalsaRenLanguageManageSubmit(context, submit);
		account.setHint(TalsaRenLemonLanguageManage.TalsaRenLanguageManageInputName(context));
		password.setHint(TalsaRenLemonLanguageManage.TalsaRenLanguageManageInputPwd(context));
		repassword.setHint(TalsaRenLemonLanguageManage.TalsaRenLanguageManageInputRePwd(context));
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TalsaRenLemonLoginCenter.popup_regist.dismiss();
				TalsaRenLemonLoginCenterTwice.dialog.show();
			}
		});
		submit.setOnClickListener(new TalsaRenRegistClickListener(this, account, password, repassword, context, lemonloginCenterListener));
	}
}
