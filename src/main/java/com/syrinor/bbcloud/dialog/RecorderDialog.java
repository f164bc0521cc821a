/*
 * Runs a two-press recording flow in a dialog. The first confirm press starts a MediaRecorder that
 * writes AAC audio in an MPEG-4 container to a new temp cache path. The second press stops it,
 * closes the dialog and passes that path to the RecordCallBack. Whether mRecorder is null decides
 * which of the two a confirm press does.
 */
package com.syrinor.bbcloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaRecorder;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.syrinor.bbcloud.utils.FileUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.yyt.R;

import java.io.File;

/**
 * Records audio to a file for upload: 开始录音 starts, 完成 stops and hands the file to the
 * callback, 取消 drops it.
 */
public class RecorderDialog extends Dialog implements View.OnClickListener {

	public interface RecordCallBack {
		void onRecordFinish(String path);
	}

	private RecordCallBack mCallBack;
	private MediaRecorder mRecorder;
	private String mPath;
	private TextView tvContent;
	private TextView tvConfirm;

	public RecorderDialog(Context context, RecordCallBack callBack) {
		super(context);
		this.mCallBack = callBack;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_dialog);
		// Back and outside taps cannot close it, so closing goes through onClick, which releases
		// the recorder.
		setCancelable(false);
		((TextView) findViewById(R.id.tvDConfirmTitle)).setText("录音上传");
		tvContent = (TextView) findViewById(R.id.tvDlgContent);
		tvContent.setText("点击开始录音");
		tvContent.setVisibility(View.VISIBLE);
		tvConfirm = (TextView) findViewById(R.id.tvDlgConfirm);
		tvConfirm.setText("开始录音");
		tvConfirm.setOnClickListener(this);
		findViewById(R.id.tvDlgCancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A null recorder means nothing is recording: either the first press, or a start that
		// failed, which the button then retries.
		if (v.getId() == R.id.tvDlgConfirm && mRecorder == null) {
			start();
		} else if (v.getId() == R.id.tvDlgConfirm) {
			stop();
			dismiss();
			// Runs after stop() has ended the recording, so the file at mPath is closed before the
			// callback sees it.
			mCallBack.onRecordFinish(mPath);
		} else {
			stop();
			// mPath is null only if start() never ran. After a failed start it still names the
			// allocated path, and deleting a missing file just returns false.
			if (mPath != null) {
				new File(mPath).delete();
			}
			dismiss();
		}
	}

	private void start() {
		mPath = FileUtil.getTempCacheFilePath("m4a");
		mRecorder = new MediaRecorder();
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setOutputFile(mPath);
			mRecorder.prepare();
			mRecorder.start();
			tvContent.setText("正在录音…");
			tvConfirm.setText("完成");
		} catch (Exception e) {
			// Any setup failure releases and nulls the recorder and keeps the start labels, so the
			// next press tries again.
			mRecorder.release();
			mRecorder = null;
			ToastUtil.toast("录音失败");
		}
	}

	private void stop() {
		if (mRecorder != null) {
			try {
				// MediaRecorder.stop throws if no valid audio was captured. The exception is
				// swallowed here so release() still runs.
				mRecorder.stop();
			} catch (Exception e) {
			}
			mRecorder.release();
			mRecorder = null;
		}
	}
}
