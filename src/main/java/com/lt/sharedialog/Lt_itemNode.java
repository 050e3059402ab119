/*
 * All fields are final and set once by the constructor, so a node never changes after creation.
 */
package com.lt.sharedialog;

/** 分享框中的一个渠道：文字、图标、点击 */
public class Lt_itemNode {
	final int stringId;
	final int drawableId;
	final Lt_ItemClickListener listener;

	public Lt_itemNode(int stringId, int drawableId, Lt_ItemClickListener listener) {
		this.stringId = stringId;
		this.drawableId = drawableId;
		this.listener = listener;
	}
}
