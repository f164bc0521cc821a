/*
 * Shows offline files and folders with their icon or thumbnail, size, sync state and either a
 * progress bar or a status/date line. Per-row values come from the item's type, SyncStatus and
 * transfer counters. updateItemStatus changes those fields in place for one item and can refresh
 * the list. A tap on a row's dropdown area reads the position tagged on it in bindData and passes
 * that item to the OnAdapterMoreClickListener.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrinor.bbcloud.adapter.listener.OnAdapterMoreClickListener;
import com.syrinor.bbcloud.model.OfflineFile;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.FileDrawbleParse;
import com.syrinor.bbcloud.utils.ImageLoaderUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.utils.ZCYXUtil;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.yyt.R;

import java.util.List;

public class OfflineAdapter extends XBaseAdapter<OfflineFile> implements View.OnClickListener{

	private OnAdapterMoreClickListener mOnMenuClickListener;
	
	public OfflineAdapter(Context context) {
		super(context);
	}

	public OfflineAdapter(Context context, List<OfflineFile> datas) {
		super(context, datas);
	}
	
	public void setOnAdapterMoreClickListener(OnAdapterMoreClickListener<OfflineFile> listener){
		mOnMenuClickListener = listener;
	}
	
	/**
	 * Type 1 is cast from item.from as a root folder and type 2 as a folder, each picking a
	 * share-typed folder icon. Type 3 is a file whose icon comes from its name, and any other type
	 * yields 0.
	 */
	private int getImageIcon(OfflineFile item){
		int ret = 0;
		if(item.type == 1){
			ret = FileDrawbleParse.getResByName("dir", ZCYXUtil.getShareTypeByRootFolder((RootFolder)item.from));
		} else if(item.type == 2){
			ret = FileDrawbleParse.getResByName("dir", ZCYXUtil.getShareTypeByFolder((ZCYXFolder)item.from));
		} else if(item.type == 3){
			ret = FileDrawbleParse.getResByName(item.name, -1);
		}
		return ret;
	}
	
	@Override
	protected void bindData(OfflineFile item, int position,
			XBaseAdapter.ViewModel vm) {
		boolean isFolder =  item.type != 3;
		// SyncStatus 0 means syncing. The progress bar replaces the description line only once
		// data has moved: status 0 with dataTransported 0 still shows the description.
		boolean isShowSyncing = item.SyncStatus == 0;
		boolean isShowProgress = isShowSyncing && (item.dataTransported > 0);
		
		vm.getViewForResIv(R.id.list_folder_img).setImageResource(getImageIcon(item));
		vm.getViewForResIv(R.id.ivSynced).setVisibility((item.SyncStatus == 1) ? View.VISIBLE : View.INVISIBLE);
		vm.getViewForRes(R.id.llProgress, View.class).setVisibility(isShowProgress ? View.VISIBLE : View.GONE);
		vm.getViewForRes(R.id.llDesp, View.class).setVisibility((!isShowProgress) ? View.VISIBLE : View.GONE);
		// A non-empty thumbnail URL is loaded over the icon set above, which serves as the
		// placeholder.
		if(!TextUtils.isEmpty(item.ThumbnailUrl)){
			ImageLoader.getInstance()
				.displayImage(item.ThumbnailUrl, vm.getViewForResIv(R.id.list_folder_img),ImageLoaderUtil.getLogoOption());
		}
		
		if(isShowProgress){
			ProgressBar pb = vm.getViewForRes(R.id.pbPercent, ProgressBar.class);
			int progress = item.getProgress();
			pb.setProgress(progress);
			vm.getViewForResTv(R.id.tvPercent).setText(new StringBuilder().append(progress).append("%").toString());
		}
		// Text and colour follow the same SyncStatus switch. Statuses 0 and -1 share the
		// selected-menu colour and 2 is red. Any other value, including 1, shows the item date in
		// the default colour.
		vm.getViewForResTv(R.id.desc2).setTextColor(vm.getView().getResources().getColor(getSyncAndDateColorResource(item)));
		vm.getViewForResTv(R.id.desc2).setText(getSyncAndDateInfo(item));
		
		vm.getViewForResTv(com.syrinor.bbcloud.R.id.title).setText(item.name);
		vm.getViewForResTv(R.id.desc1).setText(isFolder ? "": Utils.getFileSize(item.Length));
		if (vm.getViewForRes(R.id.llDropDown,View.class)!=null) {
			vm.getViewForRes(R.id.llDropDown,View.class).setVisibility(View.VISIBLE);
			// The click listener and position tag are attached only if a listener is already set.
			// Rows bound before setOnAdapterMoreClickListener has no click handling until they are
			// bound again.
			if (mOnMenuClickListener != null) {
				vm.getViewForRes(R.id.llDropDown, View.class).setTag(R.id.llDropDown, position);
				vm.getViewForRes(R.id.llDropDown, View.class).setOnClickListener(this);
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.llDropDown:
			// The position stored by bindData under the llDropDown key is used to fetch the item
			// from the current data.
			int index = (Integer)v.getTag(R.id.llDropDown);
			if(mOnMenuClickListener!=null){
				mOnMenuClickListener.onMoreClicked(index, getItem(index));
			}
			break;
		}
	}

	
	private String getSyncAndDateInfo(OfflineFile item ){
		String ret = "";
		
		switch(item.SyncStatus){
		case 0:
			ret = "正在同步";
			break;
		case -1:
			ret = "等待同步";
			break;
		case 2:
			ret = "同步失败";
			break;
		default:
			ret = DateUtil.date2Y_M_d_H_m_s(item.getDate());
			break;
		}
		return ret;
	}
	
	private int getSyncAndDateColorResource(OfflineFile item){
		int ret = com.syrinor.bbcloud.R.color.list_qiantv_color;
		switch(item.SyncStatus){
		case 0:
		case -1:
			ret = R.color.menu_item_selected;
			break;
		case 2:
			ret = com.syrinor.bbcloud.R.color.red;
			break;
		}
		return ret;
	}
	
	/**
	 * Only the first item whose fileId and type both match is updated. Type is part of the key so
	 * a folder and a file sharing an id number are told apart. A null file updates only the
	 * status, and null datas does nothing, not even a notify.
	 */
	public void updateItemStatus(int id, int status,int type, ZCYXFile file,boolean notify){
		if(datas != null){
			for(OfflineFile item : datas){
				if(isHim(item, id, type)){
					item.updateSyncStatu(status);
					if(file != null){
						item.Length = file.Length;
						item.dataTransported = file.dataTransported;
					}
					break;
				}
			}
			if(notify){
				notifyDataSetChanged();
			}
		}
	}
	
	@Override
	protected void initContentView(XBaseAdapter<OfflineFile>.ViewModel vm) {
		LayoutUtils.setTextSizeForSp(vm.getViewForResTv(com.syrinor.bbcloud.R.id.title));
		LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.desc1));
		LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.desc2));
	}
	
	private boolean isHim(OfflineFile item, int id,int type){
		return item.fileId == id && item.type == type;
	}

	@Override
	protected int getLayout(int postion) {
		return R.layout.offline_list_item;
	}

}
