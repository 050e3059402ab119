/*
 * Callback run when one share item in the dialog is tapped.
 */
package com.lt.sharedialog;

/** 分享渠道的点击 */
public interface Lt_ItemClickListener {
	void onclick();
}
