package com.syrinor.bbcloud.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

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
		IntentFilter filter = new IntentFilter(NotifyUtils.ACTION_UPLOAD);
		if (Build.VERSION.SDK_INT >= 33) {
			ctx.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			ctx.registerReceiver(this, filter);
		}
	}

	public void unRegist(Context ctx) {
		ctx.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		UploadFile item = (UploadFile) intent.getSerializableExtra(NotifyUtils.EXTRA_DATA);
		mHandler.onReceiveUpload(item, intent.getIntExtra(NotifyUtils.EXTRA_STATU, 0));
	}
}
