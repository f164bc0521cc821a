package com.syrinor.bbcloud.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs while the main screen lives and fetches new events for the messages tab.
 */
public class EventsService extends Service {

	public static void start(Context ctx, int type) {
		Intent it = new Intent(ctx, EventsService.class);
		it.putExtra("type", type);
		ctx.startService(it);
	}

	public static void stop(Context ctx) {
		ctx.stopService(new Intent(ctx, EventsService.class));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// TODO #9: poll /api/rootfolderevent/listv2, store new events and send the unread count.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
