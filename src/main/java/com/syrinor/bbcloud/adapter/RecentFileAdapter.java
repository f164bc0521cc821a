/*
 * Binds RecentFile items to rows showing a thumbnail or a name-based icon, the name, and a date to
 * the minute.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrinor.bbcloud.model.RecentFile;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.FileDrawbleParse;
import com.syrinor.bbcloud.utils.ImageLoaderUtil;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.yyt.R;

public class RecentFileAdapter extends SimpleFileInfoAdapter<RecentFile> {
    public RecentFileAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindData(RecentFile item, int position, XBaseAdapter.ViewModel vm) {
        // An empty ThumbnailUrl falls back to an icon chosen from the file name; otherwise the
        // image loader fetches the thumbnail with the file display options.
        if (TextUtils.isEmpty(item.ThumbnailUrl)) {
            vm.getViewForResIv(R.id.list_folder_img)
                    .setImageResource(FileDrawbleParse.getResByName(item.Name, -1));
        } else {
            ImageLoader.getInstance()
                    .displayImage(item.ThumbnailUrl, vm.getViewForResIv(R.id.list_folder_img), ImageLoaderUtil.getFileOption());
        }
        vm.getViewForResTv(com.syrinor.bbcloud.R.id.title)
                .setText(item.Name);
        // The date is written into the view with id tvSize.
        vm.getViewForResTv(R.id.tvSize)
                .setText(DateUtil.date2Y_M_d_H_m(item.getDate()));
    }
}
