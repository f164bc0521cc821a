/*
 * Message filter menu of five entries, shown at the screen bottom with dark-black, centred text.
 * Both dismiss and onDestory release the wrapped BottomPopWindow, so after either call a fresh
 * instance from init is needed.
 */
package com.syrinor.bbcloud.window;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.yyt.R;

import java.util.ArrayList;
import java.util.List;

public class MessagePopWindow {
	private BottomPopWindow mBottomPopWindow;

	public MessagePopWindow(Context ctx) {
		List<PopItem> items = new ArrayList<PopItem>();
		// Entries map to positions 0 to 4 in this order; the numeric arguments pass to PopItem
		// unchanged.
		items.add(new PopItem("全部标记已读",
				5));
		items.add(new PopItem("全部消息", 1));
		items.add(new PopItem("未读消息", 2));
		items.add(new PopItem("文件消息", 3));
		items.add(new PopItem("文件夹消息", 4));
		mBottomPopWindow = new BottomPopWindow(ctx, items,
				R.color.dark_black, Gravity.CENTER,false);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClick) {
		mBottomPopWindow.setOnItemClickListener(itemClick);
	}

	public void show(View root) {
		mBottomPopWindow.showAtBottom(root);
	}

	public void dismiss() {
		// Calls onDestory rather than dismiss, so closing also clears the items and drops the
		// popup.
		mBottomPopWindow.onDestory();
	}

	public void onDestory() {
		mBottomPopWindow.onDestory();
	}

	public static MessagePopWindow init(Context ctx,
			MessagePopWindow lastInstance) {
		if (lastInstance != null) {
			lastInstance.onDestory();
		}
		return new MessagePopWindow(ctx);
	}
}
