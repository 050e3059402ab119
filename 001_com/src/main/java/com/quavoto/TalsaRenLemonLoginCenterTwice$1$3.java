package com.quavoto;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.talsaren.android.TalsaRen;

/** YES of the delete confirm: the account of row delIndex leaves the stored accounts and the list. */
class TalsaRenLemonLoginCenterTwice$1$3 implements DialogInterface.OnClickListener {
	final TalsaRenLemonLoginCenterTwice$1 outer;
	private final Bundle data;

	TalsaRenLemonLoginCenterTwice$1$3(TalsaRenLemonLoginCenterTwice$1 outer, Bundle data, Context context) {
		this.outer = outer;
		this.data = data;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int index = data.getInt("delIndex");
		TalsaRen.db.delete_lemonaccountOne(TalsaRenLemonLoginCenterTwice.mOriginalValues.get(index).getUser_id());
		TalsaRenLemonLoginCenterTwice.mOriginalValues.remove(index);
		TalsaRenLemonLoginCenterTwice.optionsAdapter.notifyDataSetChanged();
		dialog.dismiss();
	}
}
