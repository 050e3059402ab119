package com.quavoto.authorization;

import android.content.Context;

import com.talsaren.android.TalsaRen;
import com.quavoto.TalsaRenLemonLoginCenterFirst$3;

/** Register from the returning-user dialog: the register popup of TalsaRenLemonLoginCenterFirst$3. */
public class TalsaRenLemonRegist {

	public static void TalsaRenLemonRegist(Context context, TalsaRen.ILemonLoginCenterListener lemonloginCenterListener) {
		new TalsaRenLemonLoginCenterFirst$3(context, lemonloginCenterListener).onClick(null);
	}
}
