package com.syrinor.bbcloud.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.syrinor.bbcloud.utils.NotifyUtils;

/**
 * Passes the sync broadcasts of NotifyUtils.sendSyncBroadcast to its handler. A download whose
 * sync type names a screen (ViewAction) goes only to that screen; sync type 0 reaches every one.
 */
public class SyncReceiver extends BroadcastReceiver {
	private SyncReceiverHandler mHandler;

	public SyncReceiver(SyncReceiverHandler handler) {
		mHandler = handler;
	}

	public void regist(Context ctx) {
		NotifyUtils.regist(ctx, this, new IntentFilter(NotifyUtils.ACTION_SYNC));
	}

	public void unRegist(Context ctx) {
		ctx.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int syncType = intent.getIntExtra(NotifyUtils.EXTRA_SYNC_TYPE, 0);
		if (intent.getBooleanExtra(NotifyUtils.EXTRA_IS_DOWNLOAD, false) && syncType != 0
				&& syncType != System.identityHashCode(mHandler)) {
			return;
		}
		mHandler.onReceiveSync(syncType,
				intent.getIntExtra(NotifyUtils.EXTRA_TASK_ID, 0),
				intent.getIntExtra(NotifyUtils.EXTRA_SYNC_KEY, 0),
				intent.getBooleanExtra(NotifyUtils.EXTRA_IS_DOWNLOAD, false),
				intent.getBooleanExtra(NotifyUtils.EXTRA_SINGLE_FINISH, false),
				intent.getBooleanExtra(NotifyUtils.EXTRA_ALL_FINISH, false),
				intent.getSerializableExtra(NotifyUtils.EXTRA_DATA));
	}
}
