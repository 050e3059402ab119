/*
 * Returns the running device's API level from Build.VERSION.SDK_INT.
 */
package com.talsaren.android.utils;

import android.os.Build;

public class DeviceInfo {

	public static int getBuildLevel() {
		return Build.VERSION.SDK_INT;
	}
}
