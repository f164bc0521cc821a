package com.syrinor.bbcloud.dao;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.syrinor.bbcloud.model.OfflineFile;

/**
 * Offline (sync) states kept with the files, folders, root folders and in tb_syncinfo.
 * SyncStatus 2 is failed; waiting is -1, and 8 for root folders.
 */
public class SyncDao {

	/**
	 * Puts every failed sync back to waiting.
	 */
	public void setAllFail2Wait() {
		RuntimeExceptionDao<OfflineFile, Integer> dao = DaoFactory.dao(OfflineFile.class);
		dao.updateRaw("update tb_syncinfo set SyncStatus = ? where SyncStatus = ?", "-1", "2");
		dao.updateRaw("update tb_file set SyncStatus = ? where SyncStatus = ?", "-1", "2");
		dao.updateRaw("update tb_folder set SyncStatus = ? where SyncStatus = ?", "-1", "2");
		dao.updateRaw("update tb_rootfolder set SyncStatus = ? where SyncStatus = ?", "8", "2");
	}
}
