/*
 * Holds a package's file list whose first row is always a synthetic add-file entry inserted by
 * setDatas. In add mode names are black and file rows show a delete icon. There the first row's
 * icon triggers the shared click listener, and other rows tag their delete icon with the position
 * for that same listener. Outside add mode names are white and no listeners are attached.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrinor.bbcloud.model.PackageAddBtn;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.utils.FileDrawbleParse;
import com.syrinor.bbcloud.utils.ImageLoaderUtil;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.yyt.R;

import java.util.ArrayList;
import java.util.List;

/**
 *  知识包侧边详细面板文件列表 adapter
 */
public class PackageFileAdapter extends XBaseAdapter<ZCYXFile>{
	boolean mIsAddMode;
	private View.OnClickListener mOnClickListener;

	public PackageFileAdapter(Context context) {
		super(context);
	}

	/**
	 * Calling setDatas with null here leaves the list holding only the add entry. The one-argument
	 * constructor skips this and starts with no data.
	 */
	public PackageFileAdapter(Context context,boolean isAddMode) {
		super(context);
		this.mIsAddMode = isAddMode;
		this.setDatas(null, true);
	}
	
	public void setOnClickListener(View.OnClickListener clickListener){
		this.mOnClickListener = clickListener;
	}
	
	
	@Override
	public void setDatas(List<ZCYXFile> datas, boolean isNotify) {
		List<ZCYXFile> dataList = datas;
		if(dataList == null){
			dataList = new ArrayList<ZCYXFile>();
		}
		// The add entry is inserted at index 0 into the list passed in, not a copy. Every real
		// file's position is therefore shifted by one.
		dataList.add(0, new PackageAddBtn());
		super.setDatas(dataList, isNotify);
	}

	@Override
	protected void bindData(ZCYXFile item, int position,
			XBaseAdapter.ViewModel vm) {
		boolean isAddBtn = item instanceof PackageAddBtn;
		
		vm.getViewForResIv(R.id.ivFileIcon).setImageResource(isAddBtn ? R.drawable.icon_guide_add : getImageIcon(item));
		if(!TextUtils.isEmpty(item.ThumbnailUrl)){
			ImageLoader.getInstance()
				.displayImage(item.ThumbnailUrl, vm.getViewForResIv(R.id.ivFileIcon),ImageLoaderUtil.getLogoOption());
		}
		vm.getViewForResTv(R.id.tvName).setText(isAddBtn ? 
				"添加文件" : item.Filename);
		vm.getViewForResTv(R.id.tvName).setTextColor(context.getResources().getColor(
				mIsAddMode ? R.color.black : com.syrinor.bbcloud.R.color.white));
		vm.getViewForResIv(R.id.ivDelete).setVisibility(
				(mIsAddMode  && ( position > 0)) ? View.VISIBLE : View.GONE );
		if(mIsAddMode && (mOnClickListener != null)){
			if(position == 0){
				vm.getViewForResIv(R.id.ivFileIcon).setOnClickListener(mOnClickListener);
			} else {
				// The icon listener is cleared on file rows so a recycled former first row stops
				// acting as the add button.
				vm.getViewForResIv(R.id.ivFileIcon).setOnClickListener(null);
				vm.getViewForResIv(R.id.ivDelete).setTag(R.id.ivDelete, position);
				vm.getViewForResIv(R.id.ivDelete).setOnClickListener(mOnClickListener);
			}
		}
	}

	
	/**
	 * Uses the list's equals-based contains, and the add entry is itself part of that list.
	 */
	public boolean contains(ZCYXFile file){
		return getDatas() == null ? false : getDatas().contains(file);
	}
	protected int getImageIcon(ZCYXFile item){
		return FileDrawbleParse.getResByName(item.Filename, -1);
	}
	
	@Override
	protected void initContentView(XBaseAdapter<ZCYXFile>.ViewModel vm) {
		LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvName));
	}
	
	@Override
	protected int getLayout(int position) {
		return R.layout.package_file_item;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
}
