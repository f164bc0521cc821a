package com.syrinor.bbcloud.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.syrinor.bbcloud.model.UploadFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {

	private static String getName(String path) {
		return path.substring(path.lastIndexOf("/") + 1);
	}

	/**
	 * The extension with its dot, e.g. "/a/b.txt" gives ".txt"; "" when the name has none.
	 */
	public static String getSubfix(String path) {
		String name = getName(path);
		int dot = name.lastIndexOf(".");
		return dot == -1 ? "" : name.substring(dot);
	}

	/**
	 * The last path segment without its extension, e.g. "/a/b.txt" gives "b".
	 */
	public static String getFileNameWithOutSubfix(String path) {
		String name = getName(path);
		int dot = name.lastIndexOf(".");
		return dot == -1 ? name : name.substring(0, dot);
	}

	public static boolean isExsist(String path) {
		return new File(path).exists();
	}

	public static boolean isFileHasContent(String path) {
		File file = new File(path);
		return file.isFile() && file.length() > 0;
	}

	public static boolean isImage(String path) {
		return Utils.isImageFile(path);
	}

	/**
	 * A new file path with the given extension in the temp folder, which is created.
	 */
	public static String getTempCacheFilePath(String ext) {
		File dir = new File(VirtualFilePathUtil.getTempDir());
		dir.mkdirs();
		return new File(dir, System.currentTimeMillis() + "." + ext).getAbsolutePath();
	}

	/**
	 * A file Uri gives its path; a content Uri the MediaStore data column, or null.
	 */
	public static String getPath(Context ctx, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = ctx.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
				null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * Path of the file a share (ACTION_SEND) intent carries in EXTRA_STREAM or its clip data.
	 */
	public static String getPathFromIntentClip(Context ctx, Intent intent) {
		Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
		if (uri == null && intent.getClipData() != null && intent.getClipData().getItemCount() > 0) {
			uri = intent.getClipData().getItemAt(0).getUri();
		}
		return uri == null ? null : getPath(ctx, uri);
	}

	public static List<UploadFile> getUploads(Activity act, List<String> paths, int treeId, int folderId, int spaceId) {
		List<UploadFile> ret = new ArrayList<UploadFile>();
		for (String path : paths) {
			ret.add(new UploadFile(path, treeId, folderId, getFileNameWithOutSubfix(path), spaceId));
		}
		return ret;
	}

	/**
	 * One upload per Uri of the intent's clip data (a multiple selection).
	 */
	public static List<UploadFile> getUploads(Activity act, Intent data, int treeId, int folderId, int spaceId) {
		List<String> paths = new ArrayList<String>();
		ClipData clip = data.getClipData();
		if (clip != null) {
			for (int i = 0; i < clip.getItemCount(); i++) {
				paths.add(getPath(act, clip.getItemAt(i).getUri()));
			}
		}
		return getUploads(act, paths, treeId, folderId, spaceId);
	}
}
