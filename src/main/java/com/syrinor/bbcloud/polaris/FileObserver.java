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

	/**
	 * An editable file was handed to an outside editor (request 1103).
	 */
	public void watch(String path) {
		mUsing = true;
		mFilePath = path;
	}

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
