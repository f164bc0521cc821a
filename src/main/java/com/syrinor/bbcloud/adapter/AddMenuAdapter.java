/*
 * Shows add-menu entries as add_menu_list_item rows, each with an icon drawn as the icon view's
 * background and a text label. Scaling and text sizing happen in initContentView, so bindData only
 * sets per-item content.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.view.View;

import com.syrinor.bbcloud.adapter.MainLeftMenuAdapter.LeftMenuBean;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.yyt.R;

import java.util.List;

/**
 * Add-menu list reusing LeftMenuBean. iconId supplies the icon drawable id, desc1 the label.
 */
public class AddMenuAdapter extends XBaseAdapter<LeftMenuBean> {

    public AddMenuAdapter(Context context, List<LeftMenuBean> datas) {
        super(context, datas);
    }

    @Override
    protected void bindData(LeftMenuBean item, int index, ViewModel vm) {
        // The icon is set as a background rather than an image source, so it stretches to the
        // view's scaled bounds.
        vm.getViewForRes(R.id.icon, View.class).setBackgroundResource(item.iconId);
        vm.getViewForResTv(R.id.lable).setText(item.desc1);
    }

    @Override
    protected void initContentView(ViewModel vm) {
        // rateScale is applied to both the row container and the icon, each with the flag true.
        LayoutUtils.rateScale(context, vm.getViewForRes(R.id.layout, View.class), true);
        LayoutUtils.rateScale(context, vm.getViewForRes(R.id.icon, View.class), true);
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.lable));
    }

    @Override
    protected int getLayout(int position) {
        return R.layout.add_menu_list_item;
    }

}
