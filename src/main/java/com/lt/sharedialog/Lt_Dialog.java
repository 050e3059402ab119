/*
 * Builds a titleless share dialog from an inflated layout, then fills its item row from a list of
 * nodes: one text item per node, and a click on an item calls that node's listener.
 */
package com.lt.sharedialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lt.factory.ResourceLoader;

import java.util.ArrayList;

/**
 * 分享框：每个支持的渠道一项（图标 + 名称），点击调用该项的监听
 */
public class Lt_Dialog extends Dialog {

	public Lt_Dialog(Activity activity) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceLoader.getIdByName("layout", "lt_share_dialog"));
	}

	/**
	 * Clears the container first, so a second call replaces the items instead of adding to them;
	 * each item shows the node's string with its drawable in the top slot.
	 */
	public void reShape(Activity activity, ArrayList<Lt_itemNode> list) {
		LinearLayout items = findViewById(ResourceLoader.getIdByName("id", "lt_share_items"));
		items.removeAllViews();
		for (final Lt_itemNode node : list) {
			TextView item = (TextView) activity.getLayoutInflater().inflate(
					ResourceLoader.getIdByName("layout", "lt_share_item"), items, false);
			item.setText(node.stringId);
			item.setCompoundDrawablesWithIntrinsicBounds(0, node.drawableId, 0, 0);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					node.listener.onclick();
				}
			});
			items.addView(item);
		}
	}
}
