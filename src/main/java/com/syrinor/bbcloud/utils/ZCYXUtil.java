package com.syrinor.bbcloud.utils;

import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.Owner;
import com.syrinor.bbcloud.model.RecentFile;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.UserInfo;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;

import java.io.File;

/**
 * Helpers on cloud files and folders. Folder icon variants are FileDrawbleParse's: 0 own,
 * 1 shared/not own, 2 shared/own, 3 not own.
 */
public class ZCYXUtil {

	/**
	 * Deletes the temp folder that holds viewed and decrypted copies.
	 */
	public static void delViewFileCache() {
		Utils.cleanFileInFolder(new File(VirtualFilePathUtil.getTempDir()));
	}

	/**
	 * A folder is editable with permission 2; without a folder the answer is whenNoFolder.
	 */
	public static boolean canFolderEdit(ZCYXFolder folder, boolean whenNoFolder) {
		return folder == null ? whenNoFolder : folder.Permission == 2;
	}

	/**
	 * The share type a folder list opens with (SubFolderListAdapter): 0 not shared (or no root
	 * folder), 1 shared by someone else, 2 shared by the user.
	 */
	public static int getShareType(RootFolder rootFolder) {
		if (rootFolder == null || !rootFolder.Shared) {
			return 0;
		}
		return isMine(rootFolder.Owner) ? 2 : 1;
	}

	public static int getShareTypeByFolder(ZCYXFolder folder) {
		return getIconType(folder.Shared, isMine(folder.Owner));
	}

	public static int getShareTypeByRootFolder(RootFolder rootFolder) {
		return getIconType(rootFolder.Shared, isMine(rootFolder.Owner));
	}

	/**
	 * Status 3 and 4 are deleted items.
	 */
	public static boolean isDelType(ZCYXFile file) {
		return file.Status == 3 || file.Status == 4;
	}

	public static boolean isFile(Object obj) {
		return obj instanceof RecentFile;
	}

	public static boolean isZCYXFileTranslate2RootFolder(ZCYXFile file) {
		return file instanceof ZCYXFolder && ((ZCYXFolder) file).isTransFromRootFolder;
	}

	private static int getIconType(boolean shared, boolean mine) {
		return shared ? (mine ? 2 : 1) : (mine ? 0 : 3);
	}

	/**
	 * As the adapters compare: a user without ClientOwner counts as id -1; no user or no owner is
	 * not mine.
	 */
	private static boolean isMine(Owner owner) {
		UserInfo user = UserInfoManager.getUser();
		if (user == null || owner == null) {
			return false;
		}
		int userId = user.ClientOwner == null ? -1 : user.ClientOwner.UserId;
		return userId == owner.UserId;
	}
}
