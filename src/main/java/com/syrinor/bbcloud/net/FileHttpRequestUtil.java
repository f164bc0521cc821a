package com.syrinor.bbcloud.net;

import com.syrinor.bbcloud.model.UploadFile;

/**
 * Uploads one file at a time: init(item, callBack), then start().
 */
public class FileHttpRequestUtil {
	private static final FileHttpRequestUtil instance = new FileHttpRequestUtil();
	private UploadFile mItem;
	private FileUploadCallBack mCallBack;

	public static FileHttpRequestUtil getInstance() {
		return instance;
	}

	public void init(UploadFile item, FileUploadCallBack callBack) {
		mItem = item;
		mCallBack = callBack;
	}

	public void start() {
		// TODO #10 chunked upload of mItem to mItem.storageServer, reporting through mCallBack
	}

	/** Cancels the current upload when it is this file's. */
	public void cancelUpload(String filePath) {
		if (mItem != null && mItem.filePath != null && mItem.filePath.equals(filePath)) {
			cancelAll();
		}
	}

	public void cancelAll() {
		if (mItem != null && mCallBack != null) {
			UploadFile item = mItem;
			mItem = null;
			mCallBack.onCancel(item, item.filePath);
		}
	}
}
