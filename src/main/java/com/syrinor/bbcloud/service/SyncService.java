/*
 * Downloads one file per intent on the IntentService worker thread, handling intents one at a
 * time. It writes to file.getPath() and broadcasts progress after each chunk. A download is broken
 * on a non-200 status, an IOException, a stop, or a byte count that differs from a known
 * Content-Length, and a broken file is deleted. Files with canSyncOnly set have their sync status
 * saved, 1 when complete and 2 when broken, and the final broadcast is skipped once the service
 * has been stopped.
 */
package com.syrinor.bbcloud.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.utils.NotifyUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads files for viewing and offline use to their getPath(); each step is reported as a sync
 * broadcast: task 0 progress, then task 1 (a file to view) or task 2 (an offline copy), with
 * isBroken set when the download failed.
 */
public class SyncService extends IntentService {
	/**
	 * volatile because onDestroy sets this on the main thread while the worker thread reads it in
	 * the copy loop.
	 */
	private volatile boolean mStopped = false;

	public SyncService() {
		super("SyncService");
	}

	/**
	 * screen: the sync type the broadcasts carry (ViewAction).
	 */
	public static void start(Context ctx, ZCYXFile file, String address, int screen) {
		Intent intent = new Intent(ctx, SyncService.class);
		intent.putExtra("data", file);
		intent.putExtra("url", address);
		intent.putExtra("sync_type", screen);
		ctx.startService(intent);
	}

	public static void stop(Context ctx) {
		ctx.stopService(new Intent(ctx, SyncService.class));
	}

	@Override
	public void onDestroy() {
		mStopped = true;
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ZCYXFile file = (ZCYXFile) intent.getSerializableExtra("data");
		int screen = intent.getIntExtra("sync_type", 0);
		File target = new File(file.getPath());
		target.getParentFile().mkdirs();
		// Progress restarts from zero each time the same file object is downloaded again.
		file.dataTransported = 0;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(intent.getStringExtra("url")).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			// getContentLength returns -1 when the server sends no length; then only a stop or an
			// IOException marks the file broken.
			long length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(target);
			byte[] buf = new byte[8192];
			// mStopped is checked before each read, so a stop ends the copy within one chunk.
			for (int n; !mStopped && (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
				file.dataTransported += n;
				// One progress broadcast per chunk of at most 8192 bytes.
				NotifyUtils.sendSyncBroadcast(this, screen, 0, file.FileId, true, false, false, file);
			}
			out.close();
			in.close();
			// Example: with length 10000, if the service stops after 8192 bytes the file is
			// broken; with length -1 a download that runs to the end is not.
			file.isBroken = mStopped || length >= 0 && file.dataTransported != length;
		} catch (IOException e) {
			file.isBroken = true;
		}
		if (file.isBroken) {
			target.delete();
		}
		if (file.canSyncOnly) {
			file.updateSyncStatu(file.isBroken ? 2 : 1);
			DaoFactory.getFileDao().save(file);
		}
		// After a stop the partial file is still deleted and its status saved, but no final
		// broadcast is sent.
		if (!mStopped) {
			NotifyUtils.sendSyncBroadcast(this, screen, file.canSyncOnly ? 2 : 1, file.FileId, true, true, true, file);
		}
	}
}
