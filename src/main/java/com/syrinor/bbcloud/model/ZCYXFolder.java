package com.syrinor.bbcloud.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A folder. TreeId (inherited) is its root folder's Id. When isTransFromRootFolder is set the
 * folder stands for a root folder: TreeId holds the root folder's Id and FolderId its
 * RootFolderId. Permission 2 means editable.
 */
@DatabaseTable(tableName = "tb_folder")
public class ZCYXFolder extends ZCYXFile {
	@DatabaseField
	public int FolderId;
	@DatabaseField
	public String Name;
	public Owner Owner;
	@DatabaseField
	public int Permission;
	@DatabaseField
	public boolean Shortcut;
	@DatabaseField
	public boolean Shared;
	@DatabaseField
	public boolean isTransFromRootFolder;
	public RootFolder RootFolder;

	public ZCYXFolder() {
	}

	/**
	 * The folder's own owner, else the owner of its root folder.
	 */
	public Owner getOwner() {
		if (Owner == null && RootFolder != null) {
			return RootFolder.Owner;
		}
		return Owner;
	}

	/**
	 * The root folder this folder stands for (see isTransFromRootFolder).
	 */
	public RootFolder toRootFolder() {
		RootFolder root = new RootFolder();
		root.Id = TreeId;
		root.RootFolderId = FolderId;
		root.Name = Name;
		root.LastWriteTimeUtc = LastWriteTimeUtc;
		root.dateConverted = dateConverted;
		root.Owner = getOwner();
		root.Permission = Permission;
		root.Shortcut = Shortcut;
		root.Shared = Shared;
		root.Spaceid = Spaceid;
		root.SpaceName = SpaceName;
		root.Space = RootFolder != null ? RootFolder.Space : null;
		root.isSynchronized = isSynchronized;
		root.SyncStatus = SyncStatus;
		return root;
	}
}
