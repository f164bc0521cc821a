/*
 * Binds PopItem entries to popup rows, each with a label and an optional icon. Label colour and
 * gravity are fixed for the adapter at construction. Each bound row's root view carries the item's
 * action as a tag, so a click handler can read it back from the row.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.yyt.R;

import java.util.List;

public class MorePopAdapter extends XBaseAdapter<PopItem>{

	private int mItemColor = R.color.light_black;
	private int mGravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
	
	/**
	 * A colorRes of 0 falls back to light_black. The resource is resolved to an actual colour
	 * value here, so after construction mItemColor holds a colour rather than a resource id.
	 */
	public MorePopAdapter(Context context, List<PopItem> datas, int colorRes,int gravity) {
		super(context, datas);
		if(colorRes == 0){
			colorRes = R.color.light_black;
		}
		mItemColor = context.getResources().getColor(colorRes);
		mGravity = gravity;
	}

	public MorePopAdapter(Context context, List<PopItem> datas) {
		this(context,datas,R.color.light_black,Gravity.LEFT | Gravity.CENTER_VERTICAL);
	}

	@Override
	public void setDatas(List<PopItem> datas, boolean isNotify) {
		super.setDatas(datas, isNotify);
	}
	
	@Override
	protected void bindData(PopItem item, int position,
			XBaseAdapter<PopItem>.ViewModel vm) {
		vm.getViewForResTv(R.id.lable).setText(item.mName);
		vm.getViewForResTv(R.id.lable).setTextColor(mItemColor);
		// Gravity is reset on every bind, before the icon check. A recycled row that was centred
		// for an icon-less item therefore gets the configured gravity back.
		vm.getViewForResTv(R.id.lable).setGravity(mGravity);
		if(item.mIcon > 0){
			vm.getViewForResIv(R.id.ivIcon).setImageResource(item.mIcon);
		} else {
			vm.getViewForResIv(R.id.ivIcon).setImageDrawable(null);
			vm.getViewForResTv(R.id.lable).setGravity(Gravity.CENTER);
		}
		
		View root = vm.getView();
		root.setTag(root.getId(), item.mAction);
	}

	@Override
	protected void initContentView(XBaseAdapter<PopItem>.ViewModel vm) {
		LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.lable));
	}
	
	@Override
	protected int getLayout(int position) {
		return R.layout.more_pop_item;
	}

}
