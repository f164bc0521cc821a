package com.syrinor.bbcloud.net;

import com.syrinor.bbcloud.model.UploadFile;

/**
 * Outcome of one FileHttpRequestUtil upload; the String is the file path.
 */
public interface FileUploadCallBack {
	void onSuccess(UploadFile item, String path);

	void onProgress(UploadFile item, String path, int progress);

	void onFail(UploadFile item, String path, Throwable e);

	void onCancel(UploadFile item, String path);
}
