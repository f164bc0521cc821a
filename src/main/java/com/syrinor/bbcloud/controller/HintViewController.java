package com.syrinor.bbcloud.controller;

import android.view.View;

import com.syrinor.bbcloud.widget.HintView;

/**
 * Switches between the content view and the hint: loading and empty show the hint in place of the
 * content, success shows the content.
 */
public class HintViewController {

	private View mContent;
	private HintView mHint;

	public HintViewController(View content, HintView hint) {
		mContent = content;
		mHint = hint;
	}

	public void onLoading() {
		showHint(HintView.STATUS_LOADING);
	}

	public void onSuccess() {
		mHint.setStatus(HintView.STATUS_SUCCESS);
		mHint.setVisibility(View.GONE);
		mContent.setVisibility(View.VISIBLE);
	}

	public void onEmpty() {
		showHint(HintView.STATUS_EMPTY);
	}

	private void showHint(int status) {
		mHint.setStatus(status);
		mHint.setVisibility(View.VISIBLE);
		// INVISIBLE, not GONE, so a page keeps loading behind the hint.
		mContent.setVisibility(View.INVISIBLE);
	}
}
