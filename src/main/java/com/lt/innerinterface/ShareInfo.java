/*
 * Holds one share request: its type, fixed at construction, and the title, text, local image path,
 * app name and web link that the share channels read.
 */
package com.lt.innerinterface;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

/**
 * 分享的内容
 */
public class ShareInfo {
	private final ShareType type;
	private String title;
	private String desc;
	private String img;// 本地图片路径
	private String appName;
	private String web;// 网页链接
	private String thumblink;

	public ShareInfo(ShareType type) {
		this.type = type;
	}

	public ShareType getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getAppname() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getWeblk() {
		return web;
	}

	public void setWeb(String web) {
		this.web = web;
	}

	public void setThumblink(String thumblink) {
		this.thumblink = thumblink;
	}

	/** The image file decoded; null without an image or when it cannot be read. */
	public Bitmap getImgBitmap() {
		// Decodes the file anew on each call; nothing is cached, so each call pays a full decode
		// and a changed path takes effect at once.
		return TextUtils.isEmpty(img) ? null : BitmapFactory.decodeFile(img);
	}
}
