package com.syrinor.bbcloud.net;

/**
 * Progress of a download that runs on a worker thread; every method is called on that thread.
 */
public interface RawProgressCallBack {
	void onStart();

	/** Asked between chunks; true stops the transfer. */
	boolean hasInterrupted();

	void onSuccess();

	void onError();

	void onDataTransported(long total, long curr);
}
