package com.syrinor.bbcloud.dao;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.syrinor.bbcloud.model.OfflineFile;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.utils.Utils;

import java.io.File;
import java.util.ArrayList;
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

	/**
	 * Marks a root folder (waiting 8), folder (waiting -1) or file for offline use, or drops it with
	 * its offline copies. A marked folder is listed by SyncChecker, which marks its files with the
	 * folder's key (parentPath).
	 */
	public void setOffline(Object item, boolean on) {
		Class cls = ZCYXFile.class;
		if (item instanceof RootFolder) {
			cls = RootFolder.class;
			RootFolder root = (RootFolder) item;
			DaoFactory.dao(cls).delete(DaoFactory.dao(cls).queryForEq("Id", root.Id));
			root.SyncStatus = on ? 8 : -1;
			root.isSynchronized = false;
		} else {
			ZCYXFile file = (ZCYXFile) item;
			if (item instanceof ZCYXFolder) {
				cls = ZCYXFolder.class;
				DaoFactory.dao(cls).delete(DaoFactory.dao(cls).queryForEq("FolderId", ((ZCYXFolder) item).FolderId));
			} else {
				DaoFactory.getFileDao().delete(file);
				if (!on) {
					new File(file.getPath()).delete();
				}
			}
			file.canSyncOnly = on;
			file.updateSyncStatu(-1);
		}
		if (on) {
			DaoFactory.dao(cls).create(item);
		} else if (cls != ZCYXFile.class) {
			for (ZCYXFile file : DaoFactory.dao(ZCYXFile.class).queryForEq("parentPath", key(item))) {
				setOffline(file, false);
			}
		}
	}

	/** The key an offline root folder or folder gives its files (parentPath). */
	public static String key(Object item) {
		return item instanceof RootFolder ? Utils.getSyncIdMap(((RootFolder) item).Id, 1)
				: Utils.getSyncIdMap(((ZCYXFolder) item).FolderId, 2);
	}

	public List<RootFolder> getWaitingRootFolders() {
		return DaoFactory.dao(RootFolder.class).queryForEq("SyncStatus", 8);
	}

	public List<ZCYXFolder> getWaitingFolders() {
		return DaoFactory.dao(ZCYXFolder.class).queryForEq("SyncStatus", -1);
	}

	/** Stores a listed root folder's or folder's state (0 once SyncChecker listed it). */
	public void update(Object item) {
		DaoFactory.dao((Class) (item instanceof RootFolder ? RootFolder.class : ZCYXFolder.class)).update(item);
	}

	/**
	 * Puts the offline state kept for a root folder or folder on a listed one: waiting until
	 * SyncChecker listed it, then failed, syncing or done as its files are.
	 */
	public void loadOffline(Object row) {
		List<?> kept = row instanceof RootFolder ? DaoFactory.dao(RootFolder.class).queryForEq("Id", ((RootFolder) row).Id)
				: DaoFactory.dao(ZCYXFolder.class).queryForEq("FolderId", ((ZCYXFolder) row).FolderId);
		if (kept.isEmpty()) {
			return;
		}
		int status = kept.get(0) instanceof RootFolder ? ((RootFolder) kept.get(0)).SyncStatus : ((ZCYXFolder) kept.get(0)).SyncStatus;
		if (status == 0) {
			status = 1;
			for (ZCYXFile file : DaoFactory.dao(ZCYXFile.class).queryForEq("parentPath", key(row))) {
				status = file.SyncStatus == 2 || status == 2 ? 2 : file.SyncStatus != 1 ? 0 : status;
			}
		}
		if (row instanceof RootFolder) {
			((RootFolder) row).SyncStatus = status;
			((RootFolder) row).isSynchronized = status == 1;
		} else {
			((ZCYXFolder) row).canSyncOnly = true;
			((ZCYXFolder) row).updateSyncStatu(status);
		}
	}

	/**
	 * The offline list: the root folders, folders and files (not those of a marked folder) marked
	 * for offline use, with their state.
	 */
	public List<OfflineFile> getOfflineItems() {
		List<OfflineFile> items = new ArrayList<OfflineFile>();
		for (RootFolder root : DaoFactory.dao(RootFolder.class).queryForAll()) {
			loadOffline(root);
			OfflineFile item = new OfflineFile();
			item.type = 1;
			item.name = root.Name;
			item.fileId = root.Id;
			item.from = root;
			item.dateConverted = root.getDate();
			item.updateSyncStatu(root.SyncStatus == 8 ? -1 : root.SyncStatus);
			items.add(item);
		}
		for (ZCYXFolder folder : DaoFactory.dao(ZCYXFolder.class).queryForAll()) {
			loadOffline(folder);
			OfflineFile item = folder.getOffline();
			item.type = 2;
			item.name = folder.Name;
			item.fileId = folder.FolderId;
			items.add(item);
		}
		for (ZCYXFile file : DaoFactory.dao(ZCYXFile.class).queryForEq("canSyncOnly", true)) {
			if (file.parentPath == null) {
				items.add(file.getOffline());
			}
		}
		return items;
	}
}
