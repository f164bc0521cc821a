/*
 * A stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface), which can't be had here.
 * It keeps the alias in memory and clears the app's notifications; nothing is pushed.
 */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

public class JPushInterface {

	private static String sAlias = "";

	public static void onResume(Context context) {
	}

	/**
	 * The third argument stands for the SDK's TagAliasCallback; it is not called.
	 */
	public static void setAlias(Context context, String alias, Object callback) {
		sAlias = alias;
	}

	public static String getAlias() {
		return sAlias;
	}

	public static void clearAllNotifications(Context context) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
	}
}
