package com.syrinor.bbcloud.local;

import android.os.Handler;
import android.os.Looper;

/**
 * Loads local data through its generator on a worker thread and hands it to onGetData on the UI
 * thread.
 */
public abstract class LocalDataHelper {

	private final MessageGenerator mGenerator;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public LocalDataHelper(MessageGenerator generator) {
		this.mGenerator = generator;
	}

	protected abstract void onGetData(Object data, int why);

	public void notifyToGetData(final int why) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Object data = mGenerator.generate(why);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						onGetData(data, why);
					}
				});
			}
		}).start();
	}
}
