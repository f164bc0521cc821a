package com.syrinor.bbcloud.utils;

import android.os.Environment;

import com.syrinor.bbcloud.model.ZCYXFile;

/**
 * Local places of cloud files, under bbcloud/ on the external storage: sync/ for offline
 * (synced) copies, temp/ for decrypted and viewed copies.
 */
public class VirtualFilePathUtil {

	private static String getRootDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/bbcloud";
	}

	public static String getSyncDir() {
		return getRootDir() + "/sync";
	}

	public static String getTempDir() {
		return getRootDir() + "/temp";
	}

	/**
	 * sync/{TreeId}/{FileId}/{Filename}
	 */
	public static String getOfflinePath(ZCYXFile file) {
		return getSyncDir() + "/" + file.TreeId + "/" + file.FileId + "/" + file.Filename;
	}

	/**
	 * temp/{TreeId}_{FileId}/{Filename}
	 */
	public static String getTempDecrypPath(ZCYXFile file) {
		return getTempDir() + "/" + file.TreeId + "_" + file.FileId + "/" + file.Filename;
	}
}
