/*
 * Writes debug messages to Logcat under the single tag bbcloud.
 */
package com.syrinor.bbcloud.utils;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "bbcloud";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
