package com.syrinor.bbcloud.utils;

import com.syrinor.bbcloud.model.RecentFile;
import com.syrinor.bbcloud.model.ZCYXFile;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The files opened lately, newest first; the index tab's recent rows show them before the
 * server's recent files.
 */
public class LatestVisiteUtil {
	private static final int MAX_SIZE = 20;
	private static LatestVisiteUtil sInstance;

	private LinkedList<RecentFile> mFiles = new LinkedList<RecentFile>();

	public static LatestVisiteUtil getInstance() {
		if (sInstance == null) {
			sInstance = new LatestVisiteUtil();
		}
		return sInstance;
	}

	public void save2Latest(ZCYXFile file) {
		RecentFile recent = new RecentFile(file.TreeId, file.FileId, file.LatestVersionId, file.Filename);
		recent.FolderId = file.parentFolderId;
		recent.Length = (int) file.Length;
		recent.DateCreatedUtc = Utils.getUTCTimeStr(System.currentTimeMillis());
		int old = indexOf(mFiles, file.FileId);
		if (old >= 0) {
			mFiles.remove(old);
		}
		mFiles.addFirst(recent);
		if (mFiles.size() > MAX_SIZE) {
			mFiles.removeLast();
		}
	}

	public void clear() {
		mFiles.clear();
	}

	/**
	 * The files opened here, then those of the server's list (may be null) not among them.
	 */
	public List<RecentFile> withRecent(List<RecentFile> server) {
		List<RecentFile> ret = new ArrayList<RecentFile>(mFiles);
		if (server != null) {
			for (RecentFile file : server) {
				if (indexOf(ret, file.FileId) < 0) {
					ret.add(file);
				}
			}
		}
		return ret;
	}

	private static int indexOf(List<RecentFile> files, int fileId) {
		for (int i = 0; i < files.size(); i++) {
			if (files.get(i).FileId == fileId) {
				return i;
			}
		}
		return -1;
	}
}
