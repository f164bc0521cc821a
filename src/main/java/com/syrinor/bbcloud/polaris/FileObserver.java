package com.syrinor.bbcloud.polaris;

/**
 * Tracks the one file handed to an outside editor (request code 1103), so that MainActivity can
 * pass the edited file on when the editor returns.
 */
public class FileObserver {
	private static FileObserver sInstance;

	private String mFilePath;
	private boolean mUsing = false;

	public static FileObserver getInstance() {
		if (sInstance == null) {
			sInstance = new FileObserver();
		}
		return sInstance;
	}

	// TODO #6: opening an editable file in an outside editor (request 1103) starts the watch.

	public boolean isUsing() {
		return mUsing;
	}

	public String getFilePath() {
		return mFilePath;
	}

	public void onClose() {
		mUsing = false;
		mFilePath = null;
	}

	public void onDestory() {
		onClose();
	}
}
