package com.syrinor.bbcloud.http;

import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.listener.DialogManagerImpl;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.utils.FileUtil;
import com.syrinor.bbcloud.utils.NotifyUtils;

/**
 * Views a file: when its download is done a sync broadcast (task 1) hands it to the screen's
 * onReceiveSync.
 */
public class ViewAction extends HttpAction {

	public ViewAction(MainActivity act, DialogManagerImpl dialogManager) {
		super(act, dialogManager);
	}

	@Override
	public void onAction(Object item) {
		ZCYXFile file = (ZCYXFile) item;
		if (FileUtil.isFileHasContent(file.getPath())) {
			NotifyUtils.sendSyncBroadcast(act, 0, 1, file.FileId, true, true, true, file);
			return;
		}
		// TODO #6: /api/File/GetDownloadUrl, then the download through SyncService with
		// mDialogManager.getProgressDialog.
	}
}
