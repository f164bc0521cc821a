/*
 * Handles one update at a time. ReqUpdate asks the user, download streams the file on a worker
 * thread into update.apk, and onDownloaded opens the package installer. Progress and the final
 * result are posted back to the main thread through mHandler. mIsUpdating blocks a second request,
 * and the owner can check isUpdating and route back presses to onBackPressed while a download
 * runs.
 */
package com.syrinor.bbcloud.controller;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.support.v4.content.FileProvider;
import android.widget.ProgressBar;

import com.syrinor.bbcloud.act.MainIndexAct;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.widget.DialogCreator;
import com.syrinor.yyt.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Offers a newer app version, downloads the APK and hands it to the installer. A forced update
 * closes the main screen when it is refused.
 */
public class UpdateApkController {
	private MainIndexAct mAct;
	/**
	 * Set on the main thread when a download starts and cleared only in onDownloaded's posted
	 * task, so it stays true until the download ends, whether it succeeded or failed.
	 */
	private boolean mIsUpdating = false;
	private boolean mForceUpdate = false;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public UpdateApkController(MainIndexAct act) {
		this.mAct = act;
	}

	public boolean isUpdating() {
		return mIsUpdating;
	}

	public void onBackPressed() {
		ToastUtil.toast("正在下载新版本，请稍候");
	}

	public void ReqUpdate(final String url, boolean forceUpdate) {
		// An empty address or a download already running ends the request without showing
		// anything.
		if (TextUtils.isEmpty(url) || mIsUpdating) {
			return;
		}
		mForceUpdate = forceUpdate;
		Dialog dialog = mAct.getConfirmDialog("发现新版本",
				forceUpdate ? "当前版本已停止使用，请更新后继续使用" : "是否立即更新？",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mAct.dismissDialog();
						if (v.getId() == R.id.tvDlgConfirm) {
							download(url);
						} else if (mForceUpdate) {
							mAct.finish();
						}
					}
				});
		// A forced update can't be dismissed with back or an outside tap, so the user has to pick
		// a button.
		dialog.setCancelable(!forceUpdate);
		dialog.show();
	}

	private void download(final String url) {
		mIsUpdating = true;
		final Dialog dialog = mAct.getDownloadDialog("正在下载新版本");
		dialog.setCancelable(false);
		dialog.show();
		// Uses the internal cache when external storage is unavailable; each download overwrites
		// the same file name.
		final File apk = new File(mAct.getExternalCacheDir() != null ? mAct.getExternalCacheDir()
				: mAct.getCacheDir(), "update.apk");
		new Thread() {
			@Override
			public void run() {
				boolean ok = false;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					// getContentLength gives -1 when the server sends no length, and then no
					// progress is shown.
					long total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(apk);
					byte[] buf = new byte[8192];
					long done = 0;
					int len;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
						done += len;
						if (total > 0) {
							// The percent uses long arithmetic, e.g. 4096 of 8192 bytes gives 50;
							// one progress post is made for each chunk read.
							showProgress(dialog, (int) (done * 100 / total));
						}
					}
					out.close();
					in.close();
					ok = true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				// Reached after both success and a caught failure, so the dialog is dismissed and
				// the flag cleared in either case.
				onDownloaded(ok, apk);
			}
		}.start();
	}

	private void showProgress(final Dialog dialog, final int percent) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The bar is looked up in the dialog's window; if it isn't found, the post does
				// nothing.
				ProgressBar pb = DialogCreator.getViewForCls(dialog.getWindow(), R.id.pbDlgPercent,
						ProgressBar.class);
				if (pb != null) {
					pb.setProgress(percent);
				}
			}
		});
	}

	private void onDownloaded(final boolean ok, final File apk) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mIsUpdating = false;
				mAct.dismissDialog();
				if (ok) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// From Android 7 a file:// address can't leave the app: the installer reads the
					// package through the provider.
					Uri uri = Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(mAct,
							mAct.getPackageName() + ".fileprovider", apk) : Uri.fromFile(apk);
					intent.setDataAndType(uri, "application/vnd.android.package-archive");
					// NEW_TASK lets the installer start in its own task, and the read grant lets
					// it open the provider's content address.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					mAct.startActivity(intent);
				} else {
					ToastUtil.toast("下载失败，请稍后重试");
				}
			}
		});
	}
}
