/*
 * Once regist has been called, passes each NotifyUtils.ACTION_UPLOAD broadcast's UploadFile and
 * status to the handler. unRegist must be paired with regist on the same context.
 */
package com.syrinor.bbcloud.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.syrinor.bbcloud.model.UploadFile;
import com.syrinor.bbcloud.utils.NotifyUtils;

/**
 * Passes the upload broadcasts of NotifyUtils.sendUploadFileBroadcast to its handler.
 */
public class UploadReceiver extends BroadcastReceiver {
	private UploadReceiverHandler mHandler;

	public UploadReceiver(UploadReceiverHandler handler) {
		mHandler = handler;
	}

	public void regist(Context ctx) {
		NotifyUtils.regist(ctx, this, new IntentFilter(NotifyUtils.ACTION_UPLOAD));
	}

	public void unRegist(Context ctx) {
		ctx.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Item is null when the extra is absent; the status is read as 0 when missing.
		UploadFile item = (UploadFile) intent.getSerializableExtra(NotifyUtils.EXTRA_DATA);
		mHandler.onReceiveUpload(item, intent.getIntExtra(NotifyUtils.EXTRA_STATU, 0));
	}
}
