package com.syrinor.bbcloud.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Records audio to a file for upload.
 */
public class RecorderDialog extends Dialog {

	public interface RecordCallBack {
		// TODO #10: receives the recorded file
	}

	private RecordCallBack mCallBack;

	public RecorderDialog(Context context, RecordCallBack callBack) {
		super(context);
		this.mCallBack = callBack;
		// TODO #10: the recording view (start/stop) writing the audio file handed to mCallBack
	}
}
