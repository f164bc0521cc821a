package com.syrinor.bbcloud.controller;

import android.view.View;

import com.syrinor.bbcloud.act.MainIndexAct;

/**
 * The messages tab (rb2): shows MessageListController's list and passes events on to it.
 */
public class MainMessageController extends BaseController implements ContentView {
	private MessageListController mListController;

	public MainMessageController(MainIndexAct act) {
		super(act);
		mListController = new MessageListController(act);
		content = mListController.getContent();
	}

	@Override
	public View getContent() {
		return content;
	}

	public void onReceiveMsg() {
		mListController.onReceiveMsg();
	}

	@Override
	public void onResume() {
		super.onResume();
		mListController.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mListController.onPause();
	}

	@Override
	public void onDestroy() {
		mListController.onDestroy();
		super.onDestroy();
	}
}
