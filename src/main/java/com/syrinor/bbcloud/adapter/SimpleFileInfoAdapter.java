/*
 * Abstract base for file-style rows on recent_shortcut_item. initContentView scales the icon view
 * and applies sp text sizing to the title and size texts, and subclasses supply bindData.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.view.View;

import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.yyt.R;

import java.util.List;

public abstract class SimpleFileInfoAdapter<T> extends XBaseAdapter<T> {

    public SimpleFileInfoAdapter(Context context) {
        super(context);
    }

    public SimpleFileInfoAdapter(Context context, List<T> files) {
        super(context, files);
    }
    @Override
    protected void initContentView(ViewModel vm) {
        LayoutUtils.rateScale(context, vm.getViewForRes(R.id.list_folder_img, View.class), true);
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(com.syrinor.bbcloud.R.id.title));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvSize));
    }

    @Override
    protected int getLayout(int position) {
        return R.layout.recent_shortcut_item;
    }
}
