package com.syrinor.bbcloud.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Downloads files for viewing and offline use; each step is reported as a sync broadcast.
 */
public class SyncService extends IntentService {

	public SyncService() {
		super("SyncService");
	}

	public static void stop(Context ctx) {
		ctx.stopService(new Intent(ctx, SyncService.class));
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// TODO #6: download the file and report it through NotifyUtils.sendSyncBroadcast.
	}
}
