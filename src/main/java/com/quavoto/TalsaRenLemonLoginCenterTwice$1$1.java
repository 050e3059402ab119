package com.quavoto;

import android.content.Context;
import android.view.View;

import com.quavoto.authorization.TalsaRenLemonBindAccount;

/**
 * Bind button after a guest, Google or Facebook account was picked from the list: closes the dialog
 * and opens the bind form.
 */
class TalsaRenLemonLoginCenterTwice$1$1 implements View.OnClickListener {
	final TalsaRenLemonLoginCenterTwice$1 outer;
	private final Context context;

	TalsaRenLemonLoginCenterTwice$1$1(TalsaRenLemonLoginCenterTwice$1 outer, Context context) {
		this.outer = outer;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		TalsaRenLemonLoginCenterTwice.dialog.dismiss();
		TalsaRenLemonBindAccount.TalsaRenLemonBindAccount(context, TalsaRenLemonLoginCenter.ilemonLoginCenterListener);
	}
}
