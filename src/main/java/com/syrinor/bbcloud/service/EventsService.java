/*
 * Polls the events endpoint, asking only for events after the last id the message DAO holds, and
 * stores them. It then broadcasts the unread count and posts a notification when new events
 * arrive. The next poll is posted from the answer or error callback, so INTERVAL is counted from
 * each answer, not at a fixed rate. Destroying the service removes the pending poll and cancels
 * requests tagged TAG.
 */
package com.syrinor.bbcloud.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.syrinor.bbcloud.broadcast.MessageReceiver;
import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.model.ZCYXMessage;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;

import java.util.List;

/**
 * Runs while the main screen lives and fetches new events for the messages tab.
 */
public class EventsService extends Service {
	private static final String TAG = EventsService.class.getSimpleName();
	/**
	 * Milliseconds between two polls.
	 */
	public static final int INTERVAL = 30000;
	private static final String CHANNEL_ID = "message";
	/**
	 * A fixed id makes each new notification replace the previous one.
	 */
	private static final int MESSAGE_NOTIFY_ID = 19999;

	/**
	 * Android builds a Service on the main thread, so this Handler runs polls and delayed reposts
	 * there.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * The first answer sends the count even without new events, so the badge shows the stored unread messages.
	 */
	private boolean mFirst = true;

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
		// Removing before posting makes a repeated start restart the cycle instead of running a
		// second poll loop beside the first.
		mHandler.removeCallbacks(mPoll);
		mHandler.post(mPoll);
		// START_NOT_STICKY: the system does not recreate the service after killing it, so polling
		// resumes only on the next start call.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacks(mPoll);
		// Cancels the in-flight poll, which carries TAG.
		HttpRequestUtils.getInstance().cancelPendingRequests(TAG);
		super.onDestroy();
	}

	private final Runnable mPoll = new Runnable() {
		@Override
		public void run() {
			// lastId tells the server to return only events newer than the newest one already
			// stored.
			String url = ServerInfo.EVENTS + "?lastId=" + DaoFactory.getMessageDao().getLastEventId();
			HttpRequestUtils.getInstance().request(EventsService.this, new RawPostReqBag(url, null,
					new TypeToken<List<ZCYXMessage>>() {}.getType(), Request.Method.GET)
					.addHeader(new SessionKeyParser()).addTag(TAG), mCallBack);
		}
	};

	private final RequestCallBack<List<ZCYXMessage>> mCallBack = new RequestCallBack<List<ZCYXMessage>>() {
		@Override
		public void onStart() {
		}

		@Override
		public void onResult(List<ZCYXMessage> response) {
			// New events are stored unread.
			for (ZCYXMessage msg : response) {
				msg.size = 1;
			}
			DaoFactory.getMessageDao().save(response);
			int count = DaoFactory.getMessageDao().getUnreadCount();
			// Example: the first answer is empty and 3 unread messages are stored, so the badge is
			// set to 3 and no notification is posted. Later empty answers send nothing.
			if (mFirst || !response.isEmpty()) {
				MessageReceiver.sendUpdate(EventsService.this, count);
			}
			if (!response.isEmpty()) {
				// The notification shows the total unread count, not the number of new events: 2
				// new on top of 3 stored gives 5.
				notifyNewMessages(count);
			}
			mFirst = false;
			mHandler.postDelayed(mPoll, INTERVAL);
		}

		@Override
		public void onErrorResponse(HttpRequestError error) {
			// An error keeps the loop going at the same interval, and mFirst stays true, so the
			// next successful answer still sends the count.
			mHandler.postDelayed(mPoll, INTERVAL);
		}
	};

	/**
	 * A tap on the notification goes to MessageReceiver (ACTION_CLICKED).
	 */
	private void notifyNewMessages(int count) {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Notification channels exist from API 26; creating a channel whose id already exists does
		// not replace it.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		Intent click = new Intent(MessageReceiver.ACTION_CLICKED);
		// setPackage limits the click broadcast to this app's receivers.
		click.setPackage(getPackageName());
		builder.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle("新消息")
				.setContentText("您有" + count + "条未读消息")
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getBroadcast(this, 0, click,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		// Request code 0 with FLAG_UPDATE_CURRENT means every notification reuses one
		// PendingIntent.
		nm.notify(MESSAGE_NOTIFY_ID, builder.build());
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}
}
