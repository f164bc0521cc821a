/*
 * Each call reads the active network afresh through the one shared instance. isWifiAvailable
 * builds on getNetType, so a Wi-Fi network that is not connected counts as unavailable.
 */
package com.syrinor.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state from ConnectivityManager. getNetType: -1 no connected network, otherwise the
 * ConnectivityManager type (0 mobile, 1 Wi-Fi).
 */
public class NetChecker {
	private static NetChecker mInstance = new NetChecker();

	public static NetChecker getInstance() {
		return mInstance;
	}

	private NetworkInfo getActiveInfo(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public boolean isNetworkAvailable(Context ctx) {
		NetworkInfo info = getActiveInfo(ctx);
		return info != null && info.isConnected();
	}

	public int getNetType(Context ctx) {
		NetworkInfo info = getActiveInfo(ctx);
		// A network that exists but is not connected gives -1, the same as no network at all.
		return info != null && info.isConnected() ? info.getType() : -1;
	}

	public boolean isWifiAvailable(Context ctx) {
		return getNetType(ctx) == ConnectivityManager.TYPE_WIFI;
	}
}
