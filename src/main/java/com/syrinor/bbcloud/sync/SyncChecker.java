package com.syrinor.bbcloud.sync;

import android.content.Context;

import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.http.ViewAction;
import com.syrinor.bbcloud.model.ZCYXFile;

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
}
