package com.syrinor.bbcloud.broadcast;

/**
 * Receives the sync broadcasts that SyncReceiver unpacks.
 */
public interface SyncReceiverHandler {
	void onReceiveSync(int syncType, int syncTaskId, int syncKey, boolean isDownload,
			boolean singleTaskFinish, boolean allTaskFinish, Object data);
}
