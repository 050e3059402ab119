package com.quavoto;

import android.content.Context;
import android.view.View;

import com.quavoto.authorization.TalsaRenLemonRegist;

/** Register button after any other account was picked from the list: opens the register form. */
class TalsaRenLemonLoginCenterTwice$1$2 implements View.OnClickListener {
	final TalsaRenLemonLoginCenterTwice$1 outer;
	private final Context context;

	TalsaRenLemonLoginCenterTwice$1$2(TalsaRenLemonLoginCenterTwice$1 outer, Context context) {
		this.outer = outer;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		TalsaRenLemonRegist.TalsaRenLemonRegist(context, TalsaRenLemonLoginCenter.ilemonLoginCenterListener);
	}
}
