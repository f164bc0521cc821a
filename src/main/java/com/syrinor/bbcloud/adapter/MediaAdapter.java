/*
 * Binds files in chooser mode, adding to FolderListAdapter's own row binding. It sets the icon
 * from the file name, makes the size and date lines visible, and uses the txt_del colour for title
 * and size when Status is 3 or 4.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.view.View;

import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.FileDrawbleParse;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.yyt.R;

import java.util.List;

public class MediaAdapter extends FolderListAdapter<ZCYXFile> {

    public MediaAdapter(Context context, List<ZCYXFile> datas) {
        super(context, datas);
        // Sets the inherited chooser flag right after the parent constructor returns.
        mIsChooser = true;
    }

    @Override
    protected void bindData(final ZCYXFile item, int position, ViewModel vm) {
        super.bindData(item, position, vm);

        vm.getViewForResIv(R.id.list_folder_img).setImageResource(FileDrawbleParse.getResByName(item.Filename, -1));

        vm.getViewForRes(R.id.llDesp, View.class).setVisibility(View.VISIBLE);

        vm.getViewForResTv(com.syrinor.bbcloud.R.id.title).setText(item.Filename);
        vm.getViewForResTv(R.id.desc1).setText(Utils.getFileSize(item.Length));
        vm.getViewForResTv(R.id.desc2).setText(DateUtil.date2Y_M_d_H_m_s(item.getDate()));

        // Status 3 or 4 switches the title and desc1 to txt_del. Every other status uses the theme
        // colour and the secondary colour. desc2 keeps the secondary colour in every case.
        int color = vm.getView().getResources().getColor(item.Status == 3 || item.Status == 4 ? R.color.txt_del : com.syrinor.bbcloud.R.color.theme_tv_color);
        int desColor = vm.getView().getResources().getColor(item.Status == 3 || item.Status == 4 ? R.color.txt_del : com.syrinor.bbcloud.R.color.list_qiantv_color);

        vm.getViewForResTv(com.syrinor.bbcloud.R.id.title).setTextColor(color);
        vm.getViewForResTv(R.id.desc1).setTextColor(desColor);
        vm.getViewForResTv(R.id.desc2).setTextColor(vm.getView().getResources().getColor(com.syrinor.bbcloud.R.color.list_qiantv_color));
    }

    @Override
    protected boolean isHim(ZCYXFile item, int id, int type, ZCYXFile compareItem) {
        return false;
    }
}
