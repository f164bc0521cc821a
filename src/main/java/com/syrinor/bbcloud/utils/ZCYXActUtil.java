package com.syrinor.bbcloud.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.syrinor.bbcloud.act.MainFolderAct;
import com.syrinor.bbcloud.act.MediaAct;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.polaris.FileObserver;
import com.syrinor.yyt.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Opens downloaded files.
 */
public class ZCYXActUtil {

	private static boolean isAudio(ZCYXFile file) {
		return FileDrawbleParse.getResByName(file.Filename, -1) == R.drawable.file_icon_audio;
	}

	/**
	 * Audio plays in MediaAct with the audio files of the folder shown beside it; any other file
	 * goes to the system viewer for its type, an editable one for a result (1103) that
	 * FileObserver watches.
	 */
	public static void openZCYXFile(Activity act, ZCYXFile file, int syncTaskId) {
		String path = file.getPath();
		if (isAudio(file)) {
			List<ZCYXFile> files = act instanceof MainFolderAct ? ((MainFolderAct) act).getLevelFiles()
					: Collections.singletonList(file);
			ArrayList<ZCYXFile> list = new ArrayList<ZCYXFile>();
			for (ZCYXFile f : files) {
				if (isAudio(f)) {
					list.add(f);
				}
			}
			Intent intent = new Intent(act, MediaAct.class);
			intent.putExtra("list_datas", list);
			intent.putExtra("data", Math.max(0, list.indexOf(file)));
			act.startActivity(intent);
			return;
		}
		String ext = FileUtil.getSubfix(path).replace(".", "").toLowerCase();
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(FileProvider.getUriForFile(act, act.getPackageName() + ".fileprovider",
				new File(path)), mime == null ? "*/*" : mime);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
				| (file.canEdit ? Intent.FLAG_GRANT_WRITE_URI_PERMISSION : 0));
		try {
			if (file.canEdit) {
				FileObserver.getInstance().watch(file);
				act.startActivityForResult(intent, 1103);
			} else {
				act.startActivity(intent);
			}
		} catch (ActivityNotFoundException e) {
			FileObserver.getInstance().onClose();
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
