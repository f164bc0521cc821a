package com.syrinor.bbcloud.media;

import android.media.MediaPlayer;

public interface PlayerListener {
	/**
	 * Position in milliseconds, reported while playing.
	 */
	void onProgress(int progress);

	boolean onMediaError(MediaPlayer mp, int what, int extra);

	void onCompletion(MediaPlayer mp);

	/**
	 * Duration in milliseconds.
	 */
	void onPrepared(int duration);
}
