package com.quavoto;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

import com.talsaren.android.TalsaRen;

/**
 * YES of the delete confirm: the account of row delIndex leaves the stored accounts and the list. When it is the
 * account in the field, the first account left takes its place, or, with none left, the first-login screen opens.
 */
class TalsaRenLemonLoginCenterTwice$1$3 implements DialogInterface.OnClickListener {
	final TalsaRenLemonLoginCenterTwice$1 outer;
	private final Bundle data;
	private final Context context;

	TalsaRenLemonLoginCenterTwice$1$3(TalsaRenLemonLoginCenterTwice$1 outer, Bundle data, Context context) {
		this.outer = outer;
		this.data = data;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int index = data.getInt("delIndex");
		boolean shown = TalsaRenLemonLoginCenterTwice.mOriginalValues.get(index).getName().equals(TalsaRenLemonLoginCenterTwice.person_name);
		TalsaRen.db.delete_lemonaccountOne(TalsaRenLemonLoginCenterTwice.mOriginalValues.get(index).getUser_id());
		TalsaRenLemonLoginCenterTwice.mOriginalValues.remove(index);
		TalsaRenLemonLoginCenterTwice.optionsAdapter.notifyDataSetChanged();
		dialog.dismiss();
		// the "other" entry always stays last, so more than one entry means a stored account is left
		if (shown && TalsaRenLemonLoginCenterTwice.mOriginalValues.size() > 1) {
			Message msg = new Message();
			msg.what = 1;
			msg.getData().putInt("selIndex", 0);
			outer.sendMessage(msg);
		} else if (shown) {
			TalsaRenLemonLoginCenterTwice.selectPopupWindow.dismiss();
			TalsaRenLemonLoginCenterTwice.dialog.dismiss();
			TalsaRenLemonLoginCenter.lemonLoginCenter(context, TalsaRenLemonLoginCenter.ilemonLoginCenterListener);
		}
	}
}
