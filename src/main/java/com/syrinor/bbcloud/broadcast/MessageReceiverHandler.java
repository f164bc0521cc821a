package com.syrinor.bbcloud.broadcast;

/**
 * Receives the new-message events (MainIndexAct).
 */
public interface MessageReceiverHandler {
	void onReceiveMessageUpdate(int newCount);

	void onNotifyMessageClicked();
}
