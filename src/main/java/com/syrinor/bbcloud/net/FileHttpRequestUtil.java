/*
 * One shared instance holds the current item and callback. start() runs send() on a new thread,
 * which POSTs the file chunk by chunk and writes the bytes sent to the upload table after each
 * chunk. Progress and the final result are posted to the main handler and dropped once mItem no
 * longer refers to that item. This is also how cancelling works: the loop checks mItem before each
 * chunk. init must come before start.
 */
package com.syrinor.bbcloud.net;

import android.os.Handler;
import android.os.Looper;

import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.model.UploadFile;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.TokenManager;
import com.syrinor.bbcloud.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Uploads one file at a time: init(item, callBack), then start(). The file goes in chunks of
 * ChunkSize bytes to mItem.storageServer; an item's chunckSize (bytes already sent, kept in the
 * upload table) lets a retry go on from there. The callbacks run on the main thread.
 */
public class FileHttpRequestUtil {
	private static final FileHttpRequestUtil instance = new FileHttpRequestUtil();
	/**
	 * 5 × 1024 × 1024 bytes per chunk.
	 */
	private static final long CHUNK_SIZE = 5242880;
	/**
	 * Volatile because the main thread clears or replaces it while the upload thread reads it in
	 * its loop condition.
	 */
	private volatile UploadFile mItem;
	private FileUploadCallBack mCallBack;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public static FileHttpRequestUtil getInstance() {
		return instance;
	}

	public void init(UploadFile item, FileUploadCallBack callBack) {
		mItem = item;
		mCallBack = callBack;
	}

	public void start() {
		final UploadFile item = mItem;
		final FileUploadCallBack callBack = mCallBack;
		new Thread() {
			@Override
			public void run() {
				Throwable error = null;
				try {
					send(item, callBack);
				} catch (Throwable e) {
					error = e;
				}
				// Posted even after a cancel; finish then drops it because mItem has changed.
				finish(item, callBack, error);
			}
		}.start();
	}

	private void send(final UploadFile item, final FileUploadCallBack callBack) throws IOException {
		File file = new File(item.filePath);
		if (!file.isFile()) {
			throw new FileNotFoundException(item.filePath);
		}
		long length = file.length();
		// Ceiling division with a floor of one. A 12582912-byte file gives 3 chunks (5, 5 and 2
		// MiB), and an empty file still posts one empty chunk.
		long chunks = Math.max(1, (length + CHUNK_SIZE - 1) / CHUNK_SIZE);
		long begin = System.currentTimeMillis();
		long sentBefore = item.chunckSize;
		RandomAccessFile in = new RandomAccessFile(file, "r");
		try {
			// Resumes at chunckSize / CHUNK_SIZE, so 10485760 bytes sent resumes at chunk 2. A
			// partly counted chunk rounds down and is sent again in full.
			for (long i = item.chunckSize / CHUNK_SIZE; i < chunks && item == mItem; i++) {
				byte[] buf = new byte[(int) Math.min(CHUNK_SIZE, length - i * CHUNK_SIZE)];
				in.seek(i * CHUNK_SIZE);
				in.readFully(buf);
				post(item, i, chunks, buf);
				// Only set after post() returned, so a failed chunk leaves the stored count at the
				// last chunk that succeeded.
				item.chunckSize = i * CHUNK_SIZE + buf.length;
				DaoFactory.getUploadDao().updateChunckSize(item._id, item.chunckSize);
				// Bytes per second counting only what this run sent; max(1, …) avoids dividing by
				// zero within the first millisecond.
				item.speed = (item.chunckSize - sentBefore) * 1000 / Math.max(1, System.currentTimeMillis() - begin);
				// For example, 3145728 of 12582912 bytes gives 25; an empty file reports 100.
				final int percent = (int) (length == 0 ? 100 : item.chunckSize * 100 / length);
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (item == mItem) {
							callBack.onProgress(item, item.filePath, percent);
						}
					}
				});
			}
		} finally {
			in.close();
		}
	}

	private void post(UploadFile item, long chunk, long chunks, byte[] buf) throws IOException {
		String query = ServerInfo.UPLOAD_FILE_EXTENTION
				.replace("{Filename}", URLEncoder.encode(item.getFileName(), "UTF-8"))
				.replace("{dir}", String.valueOf(item.rootFolderId))
				.replace("{folderId}", String.valueOf(item.folderId));
		// Chunk is the zero-based index and Chunks the total.
		URL url = new URL(item.storageServer + ServerInfo.FILE_UPLOAD + "?" + query + "&Chunk=" + chunk
				+ "&Chunks=" + chunks);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setConnectTimeout(10000);
			// The read timeout grows with the chunk's byte count through Utils.
			conn.setReadTimeout((int) Utils.getUploadTimeOutByFileSize(buf.length));
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(buf.length);
			conn.setRequestProperty(SessionKeyParser.HEADER, TokenManager.getToken());
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			OutputStream out = conn.getOutputStream();
			out.write(buf);
			out.close();
			// Any status outside 2xx aborts the whole upload; the IOException reaches finish() and
			// onFail.
			if (conn.getResponseCode() / 100 != 2) {
				throw new IOException("upload refused: " + conn.getResponseCode());
			}
		} finally {
			conn.disconnect();
		}
	}

	/** Reports the end unless the upload was canceled meanwhile. */
	private void finish(final UploadFile item, final FileUploadCallBack callBack, final Throwable error) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (item != mItem) {
					return;
				}
				// Cleared before the callback runs, so the callback can init and start the next
				// item.
				mItem = null;
				if (error == null) {
					callBack.onSuccess(item, item.filePath);
				} else {
					callBack.onFail(item, item.filePath, error);
				}
			}
		});
	}

	/** Cancels the current upload when it is this file's. */
	public void cancelUpload(String filePath) {
		if (mItem != null && mItem.filePath != null && mItem.filePath.equals(filePath)) {
			cancelAll();
		}
	}

	public void cancelAll() {
		if (mItem != null && mCallBack != null) {
			UploadFile item = mItem;
			// Cleared first, so queued progress and finish posts for this item are ignored; the
			// thread stops after the chunk it is sending.
			mItem = null;
			mCallBack.onCancel(item, item.filePath);
		}
	}
}
