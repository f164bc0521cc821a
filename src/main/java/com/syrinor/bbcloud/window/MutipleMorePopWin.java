/*
 * Full-screen dropdown that lists PopItem entries through a MorePopAdapter inside a GridView;
 * tapping the backdrop closes it. Items are set with setListData and reach the adapter only at
 * show or showAtBottom, each of which closes an open window before reopening. onDestory empties
 * the item list and drops every reference, so a new instance is needed to show it again.
 */
package com.syrinor.bbcloud.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.syrinor.bbcloud.adapter.MorePopAdapter;
import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.lib.panim.ViewUtils;
import com.syrinor.yyt.R;

import java.util.List;

/**
 * 弹窗 下拉窗
 *
 */
public class MutipleMorePopWin {

	private Context context;

	private GridView mListview;
	private MorePopAdapter mpadapter;
	/**
	 * Null until setListData runs.
	 */
	private List<PopItem> mItems;

	private PopupWindow pop;

	public MutipleMorePopWin(Context ctx) {
		context = ctx;
		View layout = LayoutInflater.from(context).inflate(R.layout.mutiple_more_pop, null);
		mListview = ViewUtils.getViewForRes(layout, R.id.moreListview, GridView.class);
		ViewUtils.getViewForRes(layout, R.id.rlContent, View.class).setOnClickListener(clickListener);
		mpadapter = new MorePopAdapter(context, null);
		mListview.setAdapter(mpadapter);

		pop = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		pop.setBackgroundDrawable(new ColorDrawable(ctx.getResources().getColor(com.syrinor.bbcloud.R.color.transparent20)));
		pop.setTouchable(true);
	}

	public void setListData(List<PopItem> items) {
		mItems = items;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClick) {
		mListview.setOnItemClickListener(itemClick);
	}

	public void show(View drop) {
		mpadapter.setDatas(mItems, true);
		dismiss();
		pop.showAsDropDown(drop);
	}
	public void showAtBottom(View drop) {
		mpadapter.setDatas(mItems, true);
		dismiss();
		// Placed at Gravity.TOP of the root view, with no offset.
		pop.showAtLocation(drop.getRootView(), Gravity.TOP, 0, 0);
	}

	public void dismiss() {
		if (pop!=null&&pop.isShowing()) {
			pop.dismiss();
		}
	}
	
	public void onDestory() {
		dismiss();
		if(mItems!=null){
			// Empties the caller's list as well, since mItems is the same reference passed to
			// setListData.
			mItems.clear();
		}
		pop = null;
		context = null;
		mListview     = null;
		mpadapter = null;
        mItems		  =null;
	}


	/**
	 * Any click on the content backdrop closes the window.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

}
