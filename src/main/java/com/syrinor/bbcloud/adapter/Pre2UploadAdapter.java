/*
 * Reuses MainRightUploadAdapter's upload rows for files about to be uploaded. After the base
 * binding it swaps the stop control's image for a next-level arrow.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrinor.bbcloud.model.UploadFile;
import com.syrinor.bbcloud.utils.FileUtil;
import com.syrinor.bbcloud.utils.ImageLoaderUtil;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.yyt.R;

import java.util.List;

public class Pre2UploadAdapter extends MainRightUploadAdapter{
	public Pre2UploadAdapter(Context context) {
		super(context);
	}

	public Pre2UploadAdapter(Context context, List<UploadFile> files) {
		super(context, files);
	}
	@Override
	protected void bindData(UploadFile item, int position,
			XBaseAdapter.ViewModel vm) {
		super.bindData(item, position, vm);
		vm.getViewForResIv(R.id.stopTv).setImageResource(R.drawable.list_next_level);
		// Image files get a preview loaded from their local path through a file URI. Other files
		// keep whatever the base binding set.
		if(FileUtil.isImage(item.filePath)){
			ImageLoader.getInstance().
			displayImage("file:///"+item.filePath,vm.getViewForResIv(R.id.list_folder_img),ImageLoaderUtil.getFileOption());
		}

	}
}
