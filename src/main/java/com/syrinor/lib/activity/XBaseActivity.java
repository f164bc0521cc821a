package com.syrinor.lib.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.View;

import com.syrinor.lib.utils.MyHandler;

/**
 * Base Activity: mContext is the activity itself, getHandler() delivers messages on the main
 * thread to handleMessage, getRootView() is the content frame.
 */
public class XBaseActivity extends Activity implements MyHandler.HandleMessageListener {
	protected Context mContext = this;
	private MyHandler mHandler;

	public MyHandler getHandler() {
		if (mHandler == null) {
			mHandler = new MyHandler(this);
		}
		return mHandler;
	}

	@Override
	public void handleMessage(Message msg) {
	}

	public View getRootView() {
		return findViewById(android.R.id.content);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending messages would otherwise reach a destroyed screen.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}
}
