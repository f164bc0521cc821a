package com.syrinor.bbcloud.http;

import android.content.Context;
import android.view.View;

import com.android.volley.Request;
import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.listener.DialogManagerImpl;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.service.SyncService;
import com.syrinor.bbcloud.utils.FileUtil;
import com.syrinor.bbcloud.utils.NotifyUtils;
import com.syrinor.bbcloud.utils.ToastUtil;

/**
 * Views a file: when its download is done a sync broadcast (task 1) hands it to the screen's
 * onReceiveSync. The broadcasts carry the screen as sync type, so only that screen takes them.
 */
public class ViewAction extends HttpAction {

	public ViewAction(MainActivity act, DialogManagerImpl dialogManager) {
		super(act, dialogManager);
	}

	@Override
	public void onAction(Object item) {
		ZCYXFile file = (ZCYXFile) item;
		int screen = System.identityHashCode(act);
		if (FileUtil.isFileHasContent(file.getPath())) {
			NotifyUtils.sendSyncBroadcast(act, screen, 1, file.FileId, true, true, true, file);
			return;
		}
		// The dialog's button cancels the download.
		mDialogManager.getProgressDialog(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialogManager.dismissDialog();
				SyncService.stop(act);
			}
		}).show();
		download(act, file, screen, new Runnable() {
			@Override
			public void run() {
				mDialogManager.dismissDialog();
			}
		});
	}

	/**
	 * Asks the file's download address (/api/File/GetDownloadUrl), then SyncService downloads it to
	 * file.getPath(). screen is the sync type of the broadcasts (0 reaches every screen); onFail
	 * runs when the server gives no address.
	 */
	public static void download(final Context ctx, final ZCYXFile file, final int screen, final Runnable onFail) {
		String url = ServerInfo.DOWNLOAD_URL + "rootFolderId=" + file.TreeId + "&fileId=" + file.FileId
				+ "&fileVersionId=" + file.LatestVersionId;
		HttpRequestUtils.getInstance().request(ctx, new RawPostReqBag(url, null, String.class, Request.Method.GET)
				.addHeader(new SessionKeyParser()), new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onResult(String address) {
				SyncService.start(ctx, file, address, screen);
			}

			@Override
			public void onErrorResponse(HttpRequestError error) {
				ToastUtil.toast(error.getErrorMsg());
				onFail.run();
			}
		});
	}
}
