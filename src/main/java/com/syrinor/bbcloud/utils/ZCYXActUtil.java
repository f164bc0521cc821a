package com.syrinor.bbcloud.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.syrinor.bbcloud.act.MediaAct;
import com.syrinor.bbcloud.model.ZCYXFile;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Opens downloaded files.
 */
public class ZCYXActUtil {

	/**
	 * Audio plays in MediaAct; any other file goes to the system viewer for its type.
	 */
	public static void openZCYXFile(Activity act, ZCYXFile file, int syncTaskId) {
		String path = file.getPath();
		String name = file.Filename == null ? "" : file.Filename;
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		if (mime != null && mime.startsWith("audio/")) {
			ArrayList<ZCYXFile> list = new ArrayList<ZCYXFile>();
			list.add(file);
			Intent intent = new Intent(act, MediaAct.class);
			intent.putExtra("list_datas", (Serializable) list);
			intent.putExtra("data", 0);
			act.startActivity(intent);
			return;
		}
		// TODO #6: a file:// address needs a FileProvider on devices with targetSdk 24 or later.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), mime == null ? "*/*" : mime);
		try {
			act.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtil.toast("没有可以打开此文件的应用");
		}
	}

	/**
	 * Opens the file at once when it is already downloaded; false means it must be fetched first.
	 */
	public static boolean viewFile(Activity act, ZCYXFile file) {
		if (FileUtil.isFileHasContent(file.getPath())) {
			openZCYXFile(act, file, 1);
			return true;
		}
		return false;
	}
}
