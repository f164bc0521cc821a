package com.syrinor.bbcloud.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Passes EventsService's unread count (ACTION_UPDATE) and taps on its notification
 * (ACTION_CLICKED) to its handler.
 */
public class MessageReceiver extends BroadcastReceiver {
	public static final String ACTION_UPDATE = "com.syrinor.yyt.action.MESSAGE";
	public static final String ACTION_CLICKED = "com.syrinor.yyt.action.MESSAGE_CLICKED";
	public static final String EXTRA_COUNT = "count";

	private MessageReceiverHandler mHandler;

	public MessageReceiver(MessageReceiverHandler handler) {
		mHandler = handler;
	}

	public static void sendUpdate(Context ctx, int count) {
		Intent it = new Intent(ACTION_UPDATE);
		it.setPackage(ctx.getPackageName());
		it.putExtra(EXTRA_COUNT, count);
		ctx.sendBroadcast(it);
	}

	public void regist(Context ctx) {
		IntentFilter filter = new IntentFilter(ACTION_UPDATE);
		filter.addAction(ACTION_CLICKED);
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
		if (ACTION_CLICKED.equals(intent.getAction())) {
			mHandler.onNotifyMessageClicked();
		} else {
			mHandler.onReceiveMessageUpdate(intent.getIntExtra(EXTRA_COUNT, 0));
		}
	}
}
