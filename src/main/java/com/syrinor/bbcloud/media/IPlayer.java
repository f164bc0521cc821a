/*
 * Control calls for one audio player plus one listener for its events.
 */
package com.syrinor.bbcloud.media;

public interface IPlayer {
	void play(String path);

	void stop();

	void pause();

	void rePlay();

	boolean isPlaying();

	void destory();

	void setPlayerListener(PlayerListener listener);
}
