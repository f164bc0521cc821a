package com.syrinor.bbcloud.controller;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Base of the screen parts that an activity switches between. It keeps the inflated root view,
 * the paused state and a flag for a request in flight.
 */
public class BaseController {
	protected Activity act;
	protected View content;

	private boolean mIsRequesting = false;
	private boolean mIsPause = false;

	public BaseController(Activity act) {
		this.act = act;
	}

	public void setContentView(int layoutId) {
		content = LayoutInflater.from(act).inflate(layoutId, null);
	}

	public View getContentView() {
		return content;
	}

	public void onResume() {
		mIsPause = false;
	}

	public void onPause() {
		mIsPause = true;
	}

	public boolean isOnPause() {
		return mIsPause;
	}

	public void onDestroy() {
	}

	public void onRefresh() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * 2 means the controller did not consume the back key.
	 */
	public int onBackPressed() {
		return 2;
	}

	public void setOnNetRequesting() {
		mIsRequesting = true;
	}

	public void setOnNetRequested() {
		mIsRequesting = false;
	}

	public boolean checkIsRequesting() {
		return mIsRequesting;
	}
}
