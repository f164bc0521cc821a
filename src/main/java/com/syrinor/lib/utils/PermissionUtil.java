/*
 * Checks whether this app holds a permission, and opens the app's system settings page so the user
 * can grant one by hand.
 */
package com.syrinor.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

public class PermissionUtil {

	public static boolean hasPermissions(Context ctx, String permission) {
		int ret;
		// checkSelfPermission exists from API 23; older releases check against this process's pid
		// and uid instead.
		if (Build.VERSION.SDK_INT >= 23) {
			ret = ctx.checkSelfPermission(permission);
		} else {
			ret = ctx.checkPermission(permission, Process.myPid(), Process.myUid());
		}
		return ret == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Opens the system page of this app's details, where permissions are granted.
	 */
	public static void startAppSetting(Activity act) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.fromParts("package", act.getPackageName(), null));
		act.startActivity(intent);
	}
}
