/*
 * play() builds a single MediaPlayer on first use, resets it through stop() and prepares the new
 * source in the background. onPrepared then starts playback, sets mPrepared and starts a
 * main-thread task that keeps reposting itself. stop, onCompletion and onError remove that task,
 * and stop and onError clear mPrepared, which isPlaying and rePlay depend on. After destory()
 * releases and drops the player, a later play() creates a fresh one.
 */
package com.syrinor.bbcloud.media;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * Plays one local audio file at a time through android.media.MediaPlayer and reports the
 * position every 500 ms while playing.
 */
public class MusicPlayer implements IPlayer, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	private static final int PROGRESS_INTERVAL = 500;

	private MediaPlayer mPlayer;
	private PlayerListener mListener;
	/**
	 * True from onPrepared until stop() or onError; MediaPlayer refuses start() on a player that
	 * is not prepared.
	 */
	private boolean mPrepared = false;
	/**
	 * Bound to the main looper, so progress ticks reach the listener on the main thread whichever
	 * thread called play().
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private Runnable mProgressTask = new Runnable() {
		@Override
		public void run() {
			if (mPlayer != null && mPlayer.isPlaying() && mListener != null) {
				mListener.onProgress(mPlayer.getCurrentPosition());
			}
			// The task reposts itself even while paused, so ticks go on until something removes
			// it; onProgress is only skipped while nothing plays.
			mHandler.postDelayed(this, PROGRESS_INTERVAL);
		}
	};

	@Override
	public void play(String path) {
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
			mPlayer.setOnPreparedListener(this);
			mPlayer.setOnCompletionListener(this);
			mPlayer.setOnErrorListener(this);
		}
		// reset() puts the player back in its idle state, the only state in which setDataSource is
		// accepted.
		stop();
		try {
			mPlayer.setDataSource(path);
			mPlayer.prepareAsync();
		} catch (IOException e) {
			// An unreadable path reaches the listener through the same onError path as player
			// errors, with MEDIA_ERROR_IO as extra.
			onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		}
	}

	@Override
	public void stop() {
		mHandler.removeCallbacks(mProgressTask);
		mPrepared = false;
		if (mPlayer != null) {
			mPlayer.reset();
		}
	}

	@Override
	public void pause() {
		if (isPlaying()) {
			mPlayer.pause();
		}
	}

	@Override
	public void rePlay() {
		// Does nothing before onPrepared or after stop(); while mPrepared is true mPlayer is set,
		// because destory() calls stop() before dropping it.
		if (mPrepared && !mPlayer.isPlaying()) {
			mPlayer.start();
		}
	}

	@Override
	public boolean isPlaying() {
		return mPlayer != null && mPrepared && mPlayer.isPlaying();
	}

	@Override
	public void destory() {
		stop();
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	public void setPlayerListener(PlayerListener listener) {
		mListener = listener;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mPrepared = true;
		mp.start();
		if (mListener != null) {
			mListener.onPrepared(mp.getDuration());
		}
		// Removing before posting keeps a single tick chain running even if onPrepared comes
		// again.
		mHandler.removeCallbacks(mProgressTask);
		mHandler.post(mProgressTask);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mHandler.removeCallbacks(mProgressTask);
		if (mListener != null) {
			mListener.onCompletion(mp);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mHandler.removeCallbacks(mProgressTask);
		mPrepared = false;
		// The result tells MediaPlayer whether the error was handled; false, including with no
		// listener, makes it call onCompletion as well.
		return mListener != null && mListener.onMediaError(mp, what, extra);
	}
}
