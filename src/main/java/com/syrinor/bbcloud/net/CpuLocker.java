/*
 * Holds one partial wake lock for the whole process, created from the application context on the
 * first getInstance call.
 */
package com.syrinor.bbcloud.net;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU awake (partial wake lock) while an upload runs.
 */
public class CpuLocker {
	private static CpuLocker instance;
	private final PowerManager.WakeLock mLock;

	private CpuLocker(Context ctx) {
		PowerManager pm = (PowerManager) ctx.getApplicationContext().getSystemService(Context.POWER_SERVICE);
		mLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "yyt:upload");
		// Not reference counted, so one unLock() undoes any number of lock() calls.
		mLock.setReferenceCounted(false);
	}

	public static synchronized CpuLocker getInstance(Context ctx) {
		if (instance == null) {
			instance = new CpuLocker(ctx);
		}
		return instance;
	}

	public void lock() {
		mLock.acquire();
	}

	public void unLock() {
		if (mLock.isHeld()) {
			mLock.release();
		}
	}
}
