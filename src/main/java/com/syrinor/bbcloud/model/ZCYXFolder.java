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
	 * The folder that stands for a root folder (its top folder), as the folder screen opens it.
	 */
	public static ZCYXFolder fromRootFolder(RootFolder root) {
		ZCYXFolder folder = new ZCYXFolder();
		folder.isTransFromRootFolder = true;
		folder.TreeId = root.Id;
		folder.FolderId = root.RootFolderId;
		folder.Name = root.Name;
		folder.Owner = root.Owner;
		folder.Permission = root.Permission;
		folder.Shortcut = root.Shortcut;
		folder.Shared = root.Shared;
		folder.Spaceid = root.Spaceid;
		folder.SpaceName = root.SpaceName;
		folder.RootFolder = root;
		return folder;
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
