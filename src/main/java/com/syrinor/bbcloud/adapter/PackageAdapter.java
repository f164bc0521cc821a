/*
 * Shows package entries as rows with a name, an avatar from the first user in the item's Users
 * list, and a trailing icon. A flag chooses between a next-level arrow and a dropdown icon. The
 * dropdown area's clicks are wired by position through the menu-action base adapter.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrinor.bbcloud.model.PackageItem;
import com.syrinor.bbcloud.utils.ImageLoaderUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.yyt.R;

import java.util.List;

public class PackageAdapter extends MenuActionBaseAdapter<PackageItem>{

	boolean mIsArrayMore = false;

	public PackageAdapter(Context context, List<PackageItem> datas,boolean isArrayMore) {
		super(context, datas);
		mIsArrayMore = isArrayMore;
	}
	
	/**
	 * Chains to null data and isArrayMore false.
	 */
	public PackageAdapter(Context context) {
		this(context,null);
	}

	public PackageAdapter(Context context, List<PackageItem> datas) {
		this(context,datas,false);
	}
	
	
	public void setIsArrayMore(boolean isArrayMore){
		mIsArrayMore = isArrayMore;
	}

	@Override
	protected void bindData(PackageItem item, int position,
			XBaseAdapter.ViewModel vm) {
		vm.getViewForResTv(R.id.tvName).setText(item.Name);
		vm.getViewForResIv(R.id.ivArray).setImageResource(mIsArrayMore ? R.drawable.list_next_level : R.drawable.dropdown_action);
		// Only the first user's avatar is shown. A list that Utils.isListEmpty reports empty gets
		// the default space icon instead, which also clears a recycled row's picture.
		if(!Utils.isListEmpty(item.Users)){
			ImageLoader.getInstance()
				.displayImage(item.Users.get(0).AvatarUrl, vm.getViewForResIv(R.id.ivIcon), ImageLoaderUtil.getHeadOption());
		} else {
			vm.getViewForResIv(R.id.ivIcon).setImageResource(R.drawable.icon_space_default);
		}
		super.bindClickListener(position, vm.getViewForRes(R.id.llDropDown, View.class));
	}
	
	/**
	 * Removes by equals from the adapter's own list and refreshes. With no list set, nothing
	 * happens.
	 */
	public void deleteItem(PackageItem item){
		List<PackageItem> list = getDatas();
		if(list != null){
			list.remove(item);
			notifyDataSetChanged();
		}
	}

	@Override
	protected void initContentView(XBaseAdapter<PackageItem>.ViewModel vm) {
		LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvName));
	}
	
	@Override
	protected int getLayout(int position) {
		return R.layout.space_item;
	}
}
