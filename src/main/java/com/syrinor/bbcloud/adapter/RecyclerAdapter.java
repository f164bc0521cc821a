/*
 * Binds files and folders to rows showing a fixed folder icon or a file-type icon, the name, the
 * size for files and a full date, all in fixed colours. Sync badges and progress are always hidden
 * here. FolderListAdapter's own binding runs after these fields are set, and isHim is overridden
 * so that no item matches.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.FileDrawbleParse;
import com.syrinor.bbcloud.utils.ImageLoaderUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.yyt.R;

public class RecyclerAdapter extends FolderListAdapter<ZCYXFile> {
    public RecyclerAdapter(Context context) {
        super(context);
    }

    /**
     * Folders always use list_folder1; files are looked up by name with 0 as the second argument,
     * where RecentAdapter passes -1.
     */
    protected int getImageIcon(ZCYXFile item) {
        return item instanceof ZCYXFolder ? R.drawable.list_folder1 : FileDrawbleParse.getResByName(item.Filename, 0);
    }

    @Override
    protected void bindData(ZCYXFile item, int position, XBaseAdapter.ViewModel vm) {
        String name = "";
        boolean isFolder = item instanceof ZCYXFolder;
        if (isFolder) {
            name = ((ZCYXFolder) item).Name;
        } else {
            name = item.Filename;
        }
        vm.getViewForResIv(R.id.list_folder_img)
                .setImageResource(getImageIcon(item));
        // INVISIBLE keeps the badge's space in the row, while GONE removes the progress row
        // entirely and the description row is forced visible.
        vm.getViewForResIv(R.id.ivSynced)
                .setVisibility(View.INVISIBLE);
        vm.getViewForRes(R.id.llProgress, View.class)
                .setVisibility(View.GONE);
        vm.getViewForRes(R.id.llDesp, View.class)
                .setVisibility(View.VISIBLE);
        //bind data to text view
        vm.getViewForResTv(com.syrinor.bbcloud.R.id.title).setText(name);
        vm.getViewForResTv(R.id.desc1).setText(isFolder ? "" : Utils.getFileSize(item.Length));
        vm.getViewForResTv(R.id.desc2).setText(DateUtil.date2Y_M_d_H_m_s(item.getDate()));
        // Colours are set on every bind instead of being left to the layout, so a row always gets
        // the theme title colour and the list colour for both descriptions.
        vm.getViewForResTv(com.syrinor.bbcloud.R.id.title).setTextColor(vm.getView().getResources().getColor(com.syrinor.bbcloud.R.color.theme_tv_color));
        vm.getViewForResTv(R.id.desc1).setTextColor(vm.getView().getResources().getColor(com.syrinor.bbcloud.R.color.list_qiantv_color));
        vm.getViewForResTv(R.id.desc2).setTextColor(vm.getView().getResources().getColor(com.syrinor.bbcloud.R.color.list_qiantv_color));
        // A non-empty thumbnail URL replaces the icon set above; otherwise the icon stays.
        if (!TextUtils.isEmpty(item.ThumbnailUrl)) {
            ImageLoader.getInstance()
                    .displayImage(item.ThumbnailUrl, vm.getViewForResIv(R.id.list_folder_img),
                            ImageLoaderUtil.getLogoOption());
        }
        // Called last, so anything the parent binding sets on these views applies on top of the
        // values above.
        super.bindData(item, position, vm);
    }

    /**
     * Returns false for any item, id, type and file.
     */
    @Override
    protected boolean isHim(ZCYXFile item, int id, int type, ZCYXFile file) {
        return false;
    }
}
