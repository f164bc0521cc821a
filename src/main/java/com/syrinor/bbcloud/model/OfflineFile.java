package com.syrinor.bbcloud.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * One row of the offline list, made by getOffline() of a file, folder or root folder (from).
 * type: 1 root folder, 2 folder, 3 file. SyncStatus: 0 syncing, -1 waiting, 1 synced, 2 failed.
 */
@DatabaseTable(tableName = "tb_syncinfo")
public class OfflineFile extends UTCTimeModel {
	@DatabaseField(generatedId = true)
	public int _id;
	@DatabaseField
	public String name;
	@DatabaseField
	public int fileId;
	@DatabaseField
	public int folderId;
	@DatabaseField
	public int id;
	@DatabaseField
	public long Length;
	@DatabaseField
	public long localTime;
	@DatabaseField
	public int parentFolderId;
	@DatabaseField
	public String path;
	@DatabaseField
	public int Status;
	@DatabaseField
	public int type;
	@DatabaseField
	public int SyncStatus;
	@DatabaseField
	public boolean isSynchronized;
	@DatabaseField
	public boolean isParentRootFolder;
	@DatabaseField
	public int LatestVersionId;
	@DatabaseField
	public String ThumbnailUrl;
	@DatabaseField
	public long dataTransported;
	public Object from;

	public OfflineFile() {
	}

	/**
	 * dateConverted is set by getOffline() of the source item; there is no string to parse here.
	 */
	@Override
	public void perfomConvert() {
	}

	public Date getDate() {
		return dateConverted;
	}

	public int getProgress() {
		return Length == 0 ? 0 : (int) (dataTransported * 100 / Length);
	}

	/**
	 * isSynchronized is true only for status 1.
	 */
	public void updateSyncStatu(int statu) {
		SyncStatus = statu;
		isSynchronized = statu == 1;
	}
}
