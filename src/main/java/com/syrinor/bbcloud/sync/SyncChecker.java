package com.syrinor.bbcloud.sync;

import android.content.Context;

import com.android.volley.Request;
import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.controller.FolderLevelController;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.dao.SyncDao;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.http.ViewAction;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;

/**
 * Starts the pending offline syncs.
 */
public class SyncChecker {
	private Context mContext;
	private SyncReceiverRegisterImpl mRegister;

	public SyncChecker(Context ctx, SyncReceiverRegisterImpl register) {
		mContext = ctx;
		mRegister = register;
	}

	/**
	 * Each file SyncDao holds as waiting is marked syncing and downloaded through SyncService; one
	 * the server gives no address for is marked failed.
	 */
	public void check() {
		for (RootFolder root : DaoFactory.getSyncDao().getWaitingRootFolders()) {
			root.SyncStatus = 0;
			DaoFactory.getSyncDao().update(root);
			walk(root, root.Id, root.RootFolderId);
		}
		for (ZCYXFolder folder : DaoFactory.getSyncDao().getWaitingFolders()) {
			folder.SyncStatus = 0;
			DaoFactory.getSyncDao().update(folder);
			walk(folder, folder.TreeId, folder.FolderId);
		}
		for (final ZCYXFile file : DaoFactory.getSyncDao().getAllWaitingFiles()) {
			file.updateSyncStatu(0);
			DaoFactory.getFileDao().update(file);
			ViewAction.download(mContext, file, 0, new Runnable() {
				@Override
				public void run() {
					file.updateSyncStatu(2);
					DaoFactory.getFileDao().update(file);
				}
			});
		}
	}

	/**
	 * Lists a folder of a root folder or folder (item) marked for offline use: its files are marked
	 * with the item's key and downloaded, its folders listed the same way; a failed listing marks
	 * the item failed.
	 */
	private void walk(final Object item, final int treeId, int folderId) {
		HttpRequestUtils.getInstance().request(mContext, new RawPostReqBag(ServerInfo.SUB_FOLDERS + treeId + "/" + folderId
				+ ServerInfo.FOLDER_ACTIVE, null, FolderLevelController.FolderList.class, Request.Method.GET)
				.addHeader(new SessionKeyParser()), new RequestCallBack<FolderLevelController.FolderList>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onResult(FolderLevelController.FolderList list) {
				for (ZCYXFile file : list.Files) {
					file.parentPath = SyncDao.key(item);
					DaoFactory.getSyncDao().setOffline(file, true);
				}
				for (ZCYXFolder folder : list.Folders) {
					walk(item, treeId, folder.FolderId);
				}
				check();
			}

			@Override
			public void onErrorResponse(HttpRequestError error) {
				if (item instanceof RootFolder) {
					((RootFolder) item).SyncStatus = 2;
				} else {
					((ZCYXFolder) item).SyncStatus = 2;
				}
				DaoFactory.getSyncDao().update(item);
			}
		});
	}
}
