package com.syrinor.bbcloud.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.syrinor.bbcloud.utils.Utils;

import java.util.Date;

/**
 * A root folder (a tree). Id is the tree id that files and folders carry as TreeId; RootFolderId
 * is its top folder. SyncStatus: 0 syncing, 2 failed, 8 waiting.
 */
@DatabaseTable(tableName = "tb_rootfolder")
public class RootFolder extends UTCTimeModel {
	@DatabaseField(generatedId = true)
	public int _id;
	@DatabaseField
	public int Id;
	@DatabaseField
	public int RootFolderId;
	@DatabaseField
	public String Name;
	@DatabaseField
	public String LastWriteTimeUtc;
	public Owner Owner;
	@DatabaseField
	public int Permission;
	@DatabaseField
	public boolean Shortcut;
	@DatabaseField
	public boolean Shared;
	@DatabaseField
	public int Spaceid;
	@DatabaseField
	public String SpaceName;
	public Space Space;
	@DatabaseField
	public boolean isSynchronized;
	@DatabaseField
	public int SyncStatus = -1;

	public RootFolder() {
	}

	@Override
	public void perfomConvert() {
		if (!TextUtils.isEmpty(LastWriteTimeUtc)) {
			dateConverted = Utils.UTC2Date(LastWriteTimeUtc);
		}
	}

	public Date getDate() {
		if (dateConverted == null) {
			perfomConvert();
		}
		return dateConverted;
	}
}
