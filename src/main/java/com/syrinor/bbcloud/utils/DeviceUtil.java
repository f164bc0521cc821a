/*
 * Gives the device's model name from android.os.Build.
 */
package com.syrinor.bbcloud.utils;

import android.os.Build;

public class DeviceUtil {

	public static String getDeviceMODEL() {
		return Build.MODEL;
	}
}
