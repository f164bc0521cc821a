package com.syrinor.lib.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A main-looper Handler that passes every message to its listener, whatever thread built it.
 */
public class MyHandler extends Handler {

	public interface HandleMessageListener {
		void handleMessage(Message msg);
	}

	private HandleMessageListener mListener;

	public MyHandler(HandleMessageListener listener) {
		super(Looper.getMainLooper());
		mListener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		mListener.handleMessage(msg);
	}
}
