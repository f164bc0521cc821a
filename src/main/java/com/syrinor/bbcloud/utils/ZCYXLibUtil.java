/*
 * Forwards the folder edit check unchanged to ZCYXUtil.canFolderEdit.
 */
package com.syrinor.bbcloud.utils;

import com.syrinor.bbcloud.model.ZCYXFolder;

public class ZCYXLibUtil {

	public static boolean canFolderEdit(ZCYXFolder folder, boolean whenNoFolder) {
		return ZCYXUtil.canFolderEdit(folder, whenNoFolder);
	}
}
