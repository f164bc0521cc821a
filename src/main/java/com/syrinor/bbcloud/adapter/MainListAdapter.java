/*
 * Shows top-level folders in main_content_list_item rows. Each row has a folder icon that depends
 * on the Shared flag, the folder name, an empty desc1 and the converted date in desc2. Text sizes
 * are applied in initContentView, separately from the per-row binding in bindData. MainBean is a
 * plain holder of an int and three strings.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;

import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.FileDrawbleParse;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.yyt.R;

import java.util.List;

/**
 * 主页适配器
 */
public class MainListAdapter extends XBaseAdapter<RootFolder> {


    public MainListAdapter(Context context) {
        super(context);
    }

    public MainListAdapter(Context context, List<RootFolder> datas) {
        super(context, datas);
    }


    @Override
    protected void bindData(final RootFolder item, int position, ViewModel vm) {
        // The Shared flag becomes the second argument to getResByName: 1 when shared, 0 otherwise,
        // always with the name "dir".
        vm.getViewForResIv(R.id.list_folder_img).setImageResource(FileDrawbleParse.getResByName("dir", item.Shared ? 1 : 0));
        vm.getViewForResTv(com.syrinor.bbcloud.R.id.title).setText(item.Name);
        // desc1 is set to an empty string on every bind, so a reused row never keeps earlier text
        // there.
        vm.getViewForResTv(R.id.desc1).setText("");
        vm.getViewForResTv(R.id.desc2).setText(DateUtil.date2Y_M_d_H_m_s(item.dateConverted));
    }

    @Override
    protected void initContentView(ViewModel vm) {
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(com.syrinor.bbcloud.R.id.title));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.desc1));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.desc2));
    }

    @Override
    protected int getLayout(int position) {
        return R.layout.main_content_list_item;
    }

    public static class MainBean {
        public int folder;
        public String title;
        public String desc1;
        public String desc2;

        public MainBean(int folder, String title, String desc1, String desc2) {
            this.folder = folder;
            this.title = title;
            this.desc1 = desc1;
            this.desc2 = desc2;
        }
    }

}
