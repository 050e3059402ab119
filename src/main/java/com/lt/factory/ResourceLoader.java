/*
 * Looks up resource ids by type and name in the package of the context set here.
 */
package com.lt.factory;

import android.content.Context;

/**
 * 按名字查找资源id（分享SDK不直接引用应用的R）
 */
public class ResourceLoader {

	private static Context context;

	public static void setContext(Context ctx) {
		context = ctx;
	}

	/** 0 when the resource is absent. */
	public static int getIdByName(String type, String name) {
		// setContext must have been called first; until then context is null and this call throws.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
