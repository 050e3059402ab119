package com.quavoto;

import android.content.DialogInterface;

/** NO of the delete confirm: nothing is deleted. */
class TalsaRenLemonLoginCenterTwice$1$4 implements DialogInterface.OnClickListener {
	final TalsaRenLemonLoginCenterTwice$1 outer;

	TalsaRenLemonLoginCenterTwice$1$4(TalsaRenLemonLoginCenterTwice$1 outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
