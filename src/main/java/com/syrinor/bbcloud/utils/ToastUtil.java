package com.syrinor.bbcloud.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.syrinor.lib.Applications;

public class ToastUtil {

	/**
	 * Shows a short toast with the application context; from another thread it is posted to the
	 * main thread.
	 */
	public static void toast(final String msg) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(Applications.getmApp(), msg, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					toast(msg);
				}
			});
		}
	}
}
