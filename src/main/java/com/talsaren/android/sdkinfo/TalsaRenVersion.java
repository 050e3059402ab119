/*
 * Holds the SDK version string as a compile-time constant.
 */
package com.talsaren.android.sdkinfo;

/**
 * sdk版本信息
 */
public class TalsaRenVersion {
	public static final String SDK_VERSION = "Android2.1.0";
}
