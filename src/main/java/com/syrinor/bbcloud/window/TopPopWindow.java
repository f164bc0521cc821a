/*
 * Shows a half-screen-wide menu list that drops down under an anchor view. The constructor
 * inflates the list into a focusable PopupWindow. show pushes the shared item list into
 * MorePopAdapter each time, so renames made through updateItem appear. Row taps go to the listener
 * set on the ListView.
 */
package com.syrinor.bbcloud.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.syrinor.bbcloud.adapter.MorePopAdapter;
import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.yyt.R;

import java.util.List;

/**
 * A menu list that drops down under its anchor (the title bar's menu).
 */
public class TopPopWindow {
	private List<PopItem> mItems;
	private MorePopAdapter mAdapter;
	private ListView mListView;
	private PopupWindow mPop;

	public TopPopWindow(Context ctx, List<PopItem> items) {
		mItems = items;
		View layout = LayoutInflater.from(ctx).inflate(R.layout.top_pop, null);
		mListView = (ListView) layout.findViewById(R.id.lvTopPop);
		// The adapter starts without data; rows are set only in show.
		mAdapter = new MorePopAdapter(ctx, null);
		mListView.setAdapter(mAdapter);
		// The width is half the display width in pixels and the height wraps the rows; the final
		// true makes the window focusable.
		mPop = new PopupWindow(layout, ctx.getResources().getDisplayMetrics().widthPixels / 2,
				LayoutParams.WRAP_CONTENT, true);
		// A background is set so that touches outside the window can dismiss it.
		mPop.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		mPop.setOutsideTouchable(true);
	}

	/**
	 * Renames the row at index; it shows on the next show.
	 */
	public void updateItem(int index, String name) {
		// This changes the PopItem inside the list passed to the constructor, so the caller's list
		// sees the new name too.
		mItems.get(index).mName = name;
	}

	public void show(View anchor) {
		mAdapter.setDatas(mItems, true);
		// Closing any window still showing lets a repeated show reopen it under the new anchor.
		dismiss();
		mPop.showAsDropDown(anchor);
	}

	public void dismiss() {
		// mPop is null after onDestory, so this check keeps later dismiss calls from touching it.
		if (mPop != null && mPop.isShowing()) {
			mPop.dismiss();
		}
	}

	public void onDestory() {
		dismiss();
		mPop = null;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		// The listener's position is the row index among the items last set in show.
		mListView.setOnItemClickListener(listener);
	}
}
