package com.syrinor.bbcloud.broadcast;

import com.syrinor.bbcloud.model.UploadFile;

/**
 * Receives upload status changes; isSucc is the status sent by NotifyUtils (1 success, -1 failure).
 */
public interface UploadReceiverHandler {
	void onReceiveUpload(UploadFile item, int isSucc);
}
