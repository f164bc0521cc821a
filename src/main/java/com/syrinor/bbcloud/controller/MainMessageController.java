/*
 * Builds the messages tab. The layout is inflated, a MessageListController's view is nested inside
 * the flMessages frame, and a title bar is set up over ilHeader with its menu icon shown.
 * Lifecycle calls and incoming-message notices go straight to the nested list controller, so the
 * owner only needs to hold this object.
 */
package com.syrinor.bbcloud.controller;

import android.view.View;
import android.widget.FrameLayout;

import com.syrinor.bbcloud.act.MainIndexAct;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.yyt.R;

/**
 * The messages tab (rb2): a title bar whose menu opens the list's filter menu, over
 * MessageListController's list, to which it passes events on.
 */
public class MainMessageController extends BaseController implements ContentView {
	/**
	 * Created in the constructor before the title bar callback is registered, because that
	 * callback calls its showPopMenu.
	 */
	private MessageListController mListController;

	public MainMessageController(MainIndexAct act) {
		super(act);
		setContentView(R.layout.main_message_controller);
		mListController = new MessageListController(act);
		((FrameLayout) content.findViewById(R.id.flMessages)).addView(mListController.getContent());
		XBaseTitleBar titlebar = new XBaseTitleBar(act, content.findViewById(R.id.ilHeader));
		titlebar.setTitleText("消息");
		titlebar.setIconVisible(XBaseTitleBar.MENU_VISIBLE);
		titlebar.addClickCallBack(new XTitleBarClickCallBack() {
			@Override
			public void onCallBack(View v) {
				// Only taps on the menu item open the popup; the callback ignores any other title
				// bar click.
				if (v.getId() == R.id.llMenu) {
					mListController.showPopMenu(v);
				}
			}
		});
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
		// The list is torn down before the base class, which reverses the order used in onResume
		// and onPause, where the base runs first.
		mListController.onDestroy();
		super.onDestroy();
	}
}
