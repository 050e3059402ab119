package com.quavoto.authorization;

import android.content.Context;

import com.talsaren.android.TalsaRen;
import com.quavoto.TalsaRenLemonLoginCenterFirst;

/** Register from the returning-user dialog: the register popup of TalsaRenLemonLoginCenterFirst.RegistButtonListener. */
public class TalsaRenLemonRegist {

	public static void TalsaRenLemonRegist(Context context, TalsaRen.ILemonLoginCenterListener lemonloginCenterListener) {
		new TalsaRenLemonLoginCenterFirst.RegistButtonListener(context, lemonloginCenterListener).onClick(null);
	}
}
