package com.syrinor.bbcloud.lock;

/**
 * lock() blocks the calling (worker) thread until another thread calls unlock(). An unlock that
 * comes first lets the next lock() pass at once.
 */
public class SyncLocker {
	private boolean mUnlocked = false;

	public synchronized void lock() {
		while (!mUnlocked) {
			try {
				wait();
			} catch (InterruptedException e) {
				return;
			}
		}
		mUnlocked = false;
	}

	public synchronized void unlock() {
		mUnlocked = true;
		notifyAll();
	}
}
