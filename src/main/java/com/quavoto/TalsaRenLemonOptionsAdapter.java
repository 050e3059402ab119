/*
 * Feeds a list of saved accounts into an Android list view, one row per TalsaRenPerson, showing
 * its nickname, an icon chosen from its type and TalsaRen.GAME_LANG, and a delete image. For
 * ordinary rows, tapping the text or the delete image posts a Message to the handler given to the
 * constructor. That message carries what 1 with "selIndex", or what 2 with "delIndex", set to the
 * row position. A row whose type is "other" instead closes the popup and dialog held statically by
 * TalsaRenLemonLoginCenterTwice and starts a fresh login.
 */
package com.quavoto;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenRhelper;
import com.quavoto.authorization.TalsaRenLemonLogin;
import com.quavoto.dao.TalsaRenPerson;
import com.quavoto.util.PreferencesUtils;

import java.util.ArrayList;

public class TalsaRenLemonOptionsAdapter extends BaseAdapter {
	/**
	 * Replaced by the constructor's list, which is kept by reference rather than copied, so
	 * changes the caller makes to it show up in later getCount and getView calls; a null list
	 * makes getCount throw.
	 */
	private ArrayList<TalsaRenPerson> list = new ArrayList<TalsaRenPerson>();
	private Context context = null;
	private Handler handler;
	/**
	 * The handler must be non-null, because the select and delete click listeners call sendMessage
	 * on it.
	 */
	public TalsaRenLemonOptionsAdapter(Context context, Handler handler,ArrayList<TalsaRenPerson> list) {
		this.context = context;
		this.handler = handler;
		this.list=list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow a person if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A fresh row is inflated only when the list has no recycled view to hand back; otherwise
		// the cached ViewHolder is reused, so findViewById runs once per inflated row.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = layoutInflater.inflate(
					TalsaRenRhelper.getLayoutResIDByName(context,
							"com_talsaren_options_item"), null);
			holder.imageType=(ImageView) convertView.findViewById(TalsaRenRhelper
							.getIdResIDByName(context, "ImageType"));
			holder.textView = (TextView) convertView.findViewById(TalsaRenRhelper.getIdResIDByName(context,
							"item_text"));
			holder.imageView = (ImageView) convertView.findViewById(TalsaRenRhelper
							.getIdResIDByName(context, "delImage"));

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getType is compared with equals throughout, so each person must have a non-null type.
		// The icon is picked first by language, then by type, e.g. GAME_LANG "th" with type
		// "facebooksg" gives com_funapps_login_head and red text.
		holder.textView.setText(list.get(position).getNick_name());
		if(TalsaRen.GAME_LANG.equals("zh-cn")){
			if(list.get(position).getType().equals("lemon"))
			{
                 holder.imageType.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
                         "com_talsaren_eltelio_icon"));
			}
			if(list.get(position).getType().equals("guest"))
			{
                holder.imageType.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
                        "com_talsaren_eltelio_icon"));
				holder.textView.setTextColor(Color.RED);
			}
		}
		if(TalsaRen.GAME_LANG.equals("zh-tw")){
			if(list.get(position).getType().equals("lemon"))
			{
                holder.imageType.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
                        "com_talsaren_tw_icon"));
			}
			if(list.get(position).getType().equals("guest"))
			{
                holder.imageType.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
                        "com_talsaren_tw_icon"));
				holder.textView.setTextColor(Color.RED);
				
			}
		}
		 if(TalsaRen.GAME_LANG.equals("th")){
				if(list.get(position).getType().equals("lemon"))
				{
					holder.imageType.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
	                        "com_funapps_login_head"));
				}
				if(list.get(position).getType().equals("guest"))
				{
					holder.imageType.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
	                        "com_funapps_login_head"));
					holder.textView.setTextColor(Color.RED);
					
				}
				if(list.get(position).getType().equals("googlesg")||list.get(position).getType().equals("facebooksg"))
				{
					holder.imageType.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
	                        "com_funapps_login_head"));
					holder.textView.setTextColor(Color.RED);
					
				}
			}
		// 越南
		if(TalsaRen.GAME_LANG.equals("vi")){
			if(list.get(position).getType().equals("lemon"))
			{
                holder.imageType.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
                        "com_talsaren_lemon_vi_icon"));
			}
			if(list.get(position).getType().equals("guest"))
			{
                holder.imageType.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
                        "com_talsaren_lemon_vi_icon"));
				holder.textView.setTextColor(Color.RED);
			}
		}
		// Fallback for every language other than the four above, e.g. "en" with type "lemon" gets
		// com_talsaren_lemon_foreign_icon.
		if(!TalsaRen.GAME_LANG.equals("zh-cn")&&!TalsaRen.GAME_LANG.equals("vi")&&!TalsaRen.GAME_LANG.equals("zh-tw")&&!TalsaRen.GAME_LANG.equals("th")){
			if(list.get(position).getType().equals("lemon"))
			{
                holder.imageType.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
                        "com_talsaren_lemon_foreign_icon"));
			}
			if(list.get(position).getType().equals("guest"))
			{
                holder.imageType.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
                        "com_talsaren_lemon_foreign_icon"));
            holder.textView.setTextColor(Color.RED);
			}
		}
		// These type checks run after the language blocks and do not depend on them, except
		// facebook and googleplus, whose icon also varies by language.
		if(list.get(position).getType().equals("sinaweibo"))
		{
            holder.imageType.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
                    "com_talsaren_sinaweibo_icon"));
		}
		if (list.get(position).getType().equals("qqweibo")) {
            holder.imageType.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
                    "com_talsaren_qqweibo_icon"));
		}
		if (list.get(position).getType().equals("facebook")) {
			// Only zh-tw and th use the "head" variant of this icon; every other language gets
			// com_talsaren_facebook_icon.
			if (TalsaRen.GAME_LANG.equals("zh-tw")||TalsaRen.GAME_LANG.equals("th")) {
                holder.imageType.setBackgroundResource(TalsaRenRhelper
                        .getDrawableResIDByName(context, "com_talsaren_tw_facebook_head"));
			}else
			{
                holder.imageType.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
                        "com_talsaren_facebook_icon"));
			}
			
		}
		if(list.get(position).getType().equals("twitter"))
		{
            holder.imageType.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
                    "com_talsaren_twitter_icon"));
		}
		if(list.get(position).getType().equals("googleplus"))
		{
			if (TalsaRen.GAME_LANG.equals("zh-tw")||TalsaRen.GAME_LANG.equals("th")) {
                holder.imageType.setBackgroundResource(TalsaRenRhelper
                        .getDrawableResIDByName(context, "com_talsaren_tw_googleplus_head"));
			}else
			{
                holder.imageType.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
                        "com_talsaren_google_icon"));
			}
		}
		// An "other" row shows no icon or delete image; both are painted plain white.
		if(list.get(position).getType().equals("other"))
		{
            holder.imageType.setBackgroundColor(Color.WHITE);
            holder.imageView.setBackgroundColor(Color.WHITE);
		}
		// The listeners are set again on every bind and capture the final position, so a recycled
		// row always reports the position it currently shows.
		if(!list.get(position).getType().equals("other")){
            holder.imageView.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,
                    "com_talsaren_delete"));
		holder.textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// The receiver tells a select from a delete by what (1 or 2) and by the bundle
					// key, so both must stay in step with the handler's code.
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putInt("selIndex", position);
					msg.setData(b);
					msg.what = 1;
					handler.sendMessage(msg);
					
				
			}
		});
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putInt("delIndex", position);
					msg.setData(b);
					msg.what = 2;
					handler.sendMessage(msg);
					
					// The "mob_id" preference is removed inside the click itself, without waiting
					// for the handler to process the delete message.
					PreferencesUtils.deleteDataForKey(context, "mob_id");
				
			}
		});
		}
		else
		{
				// The text, icon and delete image of an "other" row all do the same thing: close
				// the popup and dialog, then open the login flow.
				holder.textView.setOnClickListener(new View.OnClickListener() {
				
					@Override
					public void onClick(View v) {
						// Both static fields of TalsaRenLemonLoginCenterTwice must already be set
						// when this runs, or dismiss throws before the login starts.
						TalsaRenLemonLoginCenterTwice.selectPopupWindow.dismiss();
						TalsaRenLemonLoginCenterTwice.dialog.dismiss();
						// The listener passed in is the static one held by
						// TalsaRenLemonLoginCenter, so the login result goes to that center rather
						// than to this adapter.
						TalsaRenLemonLogin.TalsaRenLemonlogin(context, TalsaRenLemonLoginCenter.ilemonLoginCenterListener);						
						
					}
				});
			holder.imageType.setOnClickListener(new View.OnClickListener() {
						
							@Override
							public void onClick(View v) {
								TalsaRenLemonLoginCenterTwice.selectPopupWindow.dismiss();
								TalsaRenLemonLoginCenterTwice.dialog.dismiss();
								TalsaRenLemonLogin.TalsaRenLemonlogin(context, TalsaRenLemonLoginCenter.ilemonLoginCenterListener);
								
								
							}
						});
			  holder.imageView.setOnClickListener(new View.OnClickListener() {
				
					@Override
					public void onClick(View v) {
						TalsaRenLemonLoginCenterTwice.selectPopupWindow.dismiss();
						TalsaRenLemonLoginCenterTwice.dialog.dismiss();
						TalsaRenLemonLogin.TalsaRenLemonlogin(context, TalsaRenLemonLoginCenter.ilemonLoginCenterListener);
					}
				});
		}
		

		return convertView;

	}

	/**
	 * Stored as the row view's tag so that recycled rows can skip looking up their three children
	 * again.
	 */
	static class ViewHolder {
		ImageView imageType;
		TextView textView;
		ImageView imageView;
	}
}
