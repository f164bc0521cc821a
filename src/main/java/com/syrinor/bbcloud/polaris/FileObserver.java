package com.syrinor.bbcloud.polaris;

import android.content.Intent;

import com.syrinor.bbcloud.act.MainIndexAct;
import com.syrinor.bbcloud.model.UploadFile;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.utils.NotifyUtils;
import com.syrinor.lib.Applications;

import java.util.ArrayList;

/**
 * Tracks the one file handed to an outside editor (request code 1103), so that MainActivity can
 * pass the edited file on when the editor returns. A write to the file while the editor has it
 * posts the upload notification, whose tap offers the file for upload back to its own folder.
 */
public class FileObserver {
	private static FileObserver sInstance;

	private String mFilePath;
	private boolean mUsing = false;
	private ZCYXFile mFile;
	private android.os.FileObserver mObserver;

	public static FileObserver getInstance() {
		if (sInstance == null) {
			sInstance = new FileObserver();
		}
		return sInstance;
	}

	/**
	 * An editable file was handed to an outside editor (request 1103).
	 */
	public void watch(ZCYXFile file) {
		onClose();
		mUsing = true;
		mFile = file;
		mFilePath = file.getPath();
		mObserver = new android.os.FileObserver(mFilePath, android.os.FileObserver.MODIFY) {
			@Override
			public void onEvent(int event, String path) {
				NotifyUtils.notifyUpload(Applications.getmApp(), mFile.Filename + "已修改，点击上传",
						new Intent(Applications.getmApp(), MainIndexAct.class).putExtra("notify_action", 10004)
								.putExtra("data", getUploadFiles()));
			}
		};
		mObserver.startWatching();
	}

	/** The watched file, as an upload into its own folder. */
	public ArrayList<UploadFile> getUploadFiles() {
		ArrayList<UploadFile> datas = new ArrayList<UploadFile>();
		datas.add(new UploadFile(mFile.getPath(), mFile.TreeId, mFile.parentFolderId, mFile.Filename, mFile.Spaceid));
		return datas;
	}

	public boolean isUsing() {
		return mUsing;
	}

	public String getFilePath() {
		return mFilePath;
	}

	public void onClose() {
		if (mObserver != null) {
			mObserver.stopWatching();
			mObserver = null;
		}
		mUsing = false;
		mFilePath = null;
	}

	public void onDestory() {
		onClose();
	}
}
