/*
 * Renders side-menu entries, each made of an icon background and a label. The row whose position
 * equals mSelectedIndex is marked as selected on both views.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.view.View;

import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.yyt.R;

import java.util.List;

public class MainLeftMenuAdapter extends XBaseAdapter<MainLeftMenuAdapter.LeftMenuBean> {

    private int mSelectedIndex = 0;

    public MainLeftMenuAdapter(Context context, List<LeftMenuBean> datas, int selectedIndex) {
        super(context, datas);
        mSelectedIndex = selectedIndex;
    }


    /**
     * Only stores the index, so the highlight moves only after the adapter is refreshed, for
     * example with notifyDataSetChanged.
     */
    public void setSelectedIndex(int selectedIndex) {
        mSelectedIndex = selectedIndex;
    }

    @Override
    protected void initContentView(ViewModel vm) {
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.desc1));
    }

    @Override
    protected void bindData(LeftMenuBean item, int position, ViewModel vm) {
        vm.getViewForRes(R.id.item_icon, View.class).setBackgroundResource(item.iconId);
        vm.getViewForResTv(R.id.desc1).setText(item.desc1);
        // Every other position is explicitly set to unselected. This clears a stale highlight from
        // a reused row view.
        vm.getViewForRes(R.id.item_icon, View.class).setSelected(position == mSelectedIndex);
        vm.getViewForResTv(R.id.desc1).setSelected(position == mSelectedIndex);
    }

    @Override
    protected int getLayout(int position) {
        return R.layout.main_left_menu_item;
    }

    public static class LeftMenuBean {
        public int iconId;
        public String desc1;

        /**
         * iconId is later used as the row icon's background resource.
         */
        public LeftMenuBean(int iconId, String desc1) {
            this.iconId = iconId;
            this.desc1 = desc1;
        }
    }

}
