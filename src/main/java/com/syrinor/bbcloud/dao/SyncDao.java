package com.syrinor.bbcloud.dao;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.syrinor.bbcloud.model.OfflineFile;
import com.syrinor.bbcloud.model.ZCYXFile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

	/**
	 * The files marked for offline use that wait for their download.
	 */
	public List<ZCYXFile> getAllWaitingFiles() {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("canSyncOnly", true);
		args.put("SyncStatus", -1);
		return DaoFactory.dao(ZCYXFile.class).queryForFieldValuesArgs(args);
	}
}
