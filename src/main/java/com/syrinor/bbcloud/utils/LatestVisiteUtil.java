package com.syrinor.bbcloud.utils;

import com.syrinor.bbcloud.model.ZCYXFile;

import java.util.LinkedList;

/**
 * The files opened lately, newest first.
 */
public class LatestVisiteUtil {
	private static final int MAX_SIZE = 20;
	private static LatestVisiteUtil sInstance;

	private LinkedList<ZCYXFile> mFiles = new LinkedList<ZCYXFile>();

	public static LatestVisiteUtil getInstance() {
		if (sInstance == null) {
			sInstance = new LatestVisiteUtil();
		}
		return sInstance;
	}

	public void save2Latest(ZCYXFile file) {
		// TODO #6: nothing reads the list yet.
		mFiles.remove(file);
		mFiles.addFirst(file);
		if (mFiles.size() > MAX_SIZE) {
			mFiles.removeLast();
		}
	}
}
