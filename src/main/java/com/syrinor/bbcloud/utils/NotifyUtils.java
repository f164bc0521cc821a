/*
 * Upload and sync events travel as broadcasts addressed to this package. sendUploadFileBroadcast
 * carries one UploadFile with a status code, and sendUploadSyncBroadcast feeds fixed flags into
 * sendSyncBroadcast. Receivers are registered through regist so that newer Android versions accept
 * them. The upload notification always uses one id, so each notifyUpload replaces the last one and
 * cancelNotify removes it.
 */
package com.syrinor.bbcloud.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.syrinor.bbcloud.model.UploadFile;
import com.syrinor.lib.Applications;

import java.io.Serializable;

/**
 * The app's own broadcasts (their actions and extras are defined here, read by UploadReceiver and
 * SyncReceiver) and the upload notification.
 */
public class NotifyUtils {
	public static final String ACTION_UPLOAD = "com.syrinor.yyt.action.UPLOAD";
	public static final String ACTION_SYNC = "com.syrinor.yyt.action.SYNC";

	public static final String EXTRA_DATA = "data";
	public static final String EXTRA_STATU = "statu";
	public static final String EXTRA_SYNC_TYPE = "sync_type";
	public static final String EXTRA_TASK_ID = "task_id";
	public static final String EXTRA_SYNC_KEY = "sync_key";
	public static final String EXTRA_IS_DOWNLOAD = "is_download";
	public static final String EXTRA_SINGLE_FINISH = "single_finish";
	public static final String EXTRA_ALL_FINISH = "all_finish";

	private static final String CHANNEL_ID = "upload";
	private static final int UPLOAD_NOTIFY_ID = 10004;

	/** Registers one of the app's own receivers (not exported from API 33 on). */
	public static void regist(Context ctx, BroadcastReceiver receiver, IntentFilter filter) {
		// From API 33 a runtime receiver must declare an export flag; a not-exported receiver
		// still gets these broadcasts because they are sent to this same package.
		if (Build.VERSION.SDK_INT >= 33) {
			ctx.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			ctx.registerReceiver(receiver, filter);
		}
	}

	/**
	 * statu: 0 waiting, 1 success, 2 uploading, 4 progress, 5 queued, 6 file missing, -1 failed.
	 */
	public static void sendUploadFileBroadcast(Context ctx, UploadFile item, int statu) {
		Intent it = new Intent(ACTION_UPLOAD);
		// Setting the package makes the broadcast explicit, so it reaches this app's receivers and
		// no other app's.
		it.setPackage(ctx.getPackageName());
		it.putExtra(EXTRA_DATA, item);
		it.putExtra(EXTRA_STATU, statu);
		ctx.sendBroadcast(it);
	}

	/**
	 * A finished upload asks for a sync check (task 7) of the folder it went to.
	 */
	public static void sendUploadSyncBroadcast(Context ctx, int rootFolderId, int folderId) {
		// The root folder id is passed as the sync type and the folder id as the sync key;
		// isDownload is false, both finish flags are true, and there is no data.
		sendSyncBroadcast(ctx, rootFolderId, 7, folderId, false, true, true, null);
	}

	public static void sendSyncBroadcast(Context ctx, int syncType, int syncTaskId, int syncKey,
			boolean isDownload, boolean singleTaskFinish, boolean allTaskFinish, Serializable data) {
		Intent it = new Intent(ACTION_SYNC);
		it.setPackage(ctx.getPackageName());
		it.putExtra(EXTRA_SYNC_TYPE, syncType);
		it.putExtra(EXTRA_TASK_ID, syncTaskId);
		it.putExtra(EXTRA_SYNC_KEY, syncKey);
		it.putExtra(EXTRA_IS_DOWNLOAD, isDownload);
		it.putExtra(EXTRA_SINGLE_FINISH, singleTaskFinish);
		it.putExtra(EXTRA_ALL_FINISH, allTaskFinish);
		it.putExtra(EXTRA_DATA, data);
		ctx.sendBroadcast(it);
	}

	/** content: what a tap on the notification opens (null: nothing). */
	public static void notifyUpload(Context ctx, String text, Intent content) {
		NotificationManager nm = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Channels exist only from API 26; creating an existing channel again does not duplicate
		// it, so every call may create it.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "上传",
					NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(ctx, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(ctx);
		}
		builder.setSmallIcon(android.R.drawable.stat_sys_upload)
				.setContentTitle("上传文件")
				.setContentText(text);
		if (content != null) {
			// FLAG_IMMUTABLE is required for PendingIntents from API 31; FLAG_UPDATE_CURRENT puts
			// this content's extras into an earlier request-code-0 intent.
			builder.setAutoCancel(true).setContentIntent(PendingIntent.getActivity(ctx, 0, content,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		// The fixed id makes each call replace the one upload notification instead of adding
		// another.
		nm.notify(UPLOAD_NOTIFY_ID, builder.build());
	}

	public static void cancelNotify() {
		// No Context is passed in, so the application is used.
		NotificationManager nm = (NotificationManager) Applications.getmApp()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(UPLOAD_NOTIFY_ID);
	}
}
