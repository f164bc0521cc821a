/*
 * Handles the web view's download requests: it picks a file name, copies the HTTP response body to
 * disk on a worker thread, and reports the outcome through toasts. mFile is set before the thread
 * starts and is read later by onDownloadOver.
 */
package com.syrinor.bbcloud.webview;

import android.app.Activity;
import android.os.Environment;
import android.webkit.URLUtil;

import com.syrinor.bbcloud.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads what a page offers into the public Download folder, off the main thread. When the file
 * is saved, onDownloadOver runs on the main thread; a failed download only toasts.
 */
public class DownloadListener implements com.tencent.smtt.sdk.DownloadListener {

	private Activity mActivity;
	private File mFile;

	public DownloadListener(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		dir.mkdirs();
		// guessFileName takes the name from the Content-Disposition, the URL or the MIME type; an
		// existing file with that name is overwritten.
		mFile = new File(dir, URLUtil.guessFileName(url, contentDisposition, mimetype));
		ToastUtil.toast("开始下载 " + mFile.getName());
		new Thread() {
			@Override
			public void run() {
				final boolean ok = download(url, mFile);
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							onDownloadOver();
						} else {
							ToastUtil.toast("下载失败");
						}
					}
				});
			}
		}.start();
	}

	private static boolean download(String url, File file) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Any status outside 200..299, e.g. 404 / 100 = 4, counts as a failure before any file
			// is opened.
			if (conn.getResponseCode() / 100 != 2) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// A partly written file is deleted, so a failed download leaves nothing behind.
			file.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** The file is saved. */
	public void onDownloadOver() {
		ToastUtil.toast("下载完成，已保存到 " + mFile.getAbsolutePath());
	}
}
