/*
 * Thin wrappers over getIdentifier in the app's own package. The color method differs from the
 * rest: it resolves the id to a color value instead of returning the id.
 */
package com.talsaren.android.utils;

import android.content.Context;

/**
 * Resource ids by name and type. A name of the form "type/name" picks its own type.
 */
public class TalsaRenRhelper {

	private static int id(Context context, String name, String type) {
		// Returns 0 when no resource of that name and type exists.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayoutResIDByName(Context context, String name) {
		return id(context, name, "layout");
	}

	public static int getIdResIDByName(Context context, String name) {
		return id(context, name, "id");
	}

	public static int getDrawableResIDByName(Context context, String name) {
		return id(context, name, "drawable");
	}

	// 文字颜色：调用方都直接传给setTextColor，所以返回颜色值
	public static int getColorResIDByName(Context context, String name) {
		// The lookup by name happens first, and then getColor turns the id into the actual color.
		return context.getResources().getColor(id(context, name, "color"));
	}

	// 对话框主题：style资源
	public static int getStyleableResIDByName(Context context, String name) {
		return id(context, name, "style");
	}
}
