package com.syrinor.bbcloud.http;

import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.model.UploadFile;

import java.util.List;

/**
 * Uploads the files the user chose.
 */
public class UploadAction {
	/**
	 * Path of a file being picked for upload; MainActivity restores it after recreation.
	 */
	public static String upFilePath;

	private MainActivity act;

	public UploadAction(MainActivity act, Object folder, boolean isRoot, int spaceId, Object callBack) {
		this.act = act;
		// TODO #10: the target folder and the other arguments.
	}

	public void reqConfirmUploadFile(List<UploadFile> datas, Object folder, boolean showConfirm) {
		// TODO #10: show the chosen files (Pre2UploadAdapter) and the target folder first.
		act.reqUploadFile(datas);
	}
}
