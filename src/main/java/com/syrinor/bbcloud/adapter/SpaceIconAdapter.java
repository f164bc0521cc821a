/*
 * Shows selectable space icons on space_icon_item, with at most one selected, held in
 * mSelectedIcon. Each setSelectedIcon call triggers notifyDataSetChanged, so bindData redraws
 * every row and shows the selector only on the row whose Id matches. getSelectedSpaceIcon returns
 * the current choice, which may be null.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrinor.bbcloud.model.SpaceIcon;
import com.syrinor.bbcloud.utils.ImageLoaderUtil;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.yyt.R;

import java.util.List;

public class SpaceIconAdapter extends XBaseAdapter<SpaceIcon> {

    /**
     * Matching is done by Id in bindData, so a different instance with the same Id also counts as
     * selected.
     */
    private SpaceIcon mSelectedIcon;

    public SpaceIconAdapter(Context context, List<SpaceIcon> datas) {
        super(context, datas);
    }

    public SpaceIconAdapter(Context context) {
        this(context, null);
    }

    public void setSelectedIcon(SpaceIcon spaceIcon) {
        mSelectedIcon = spaceIcon;
        notifyDataSetChanged();
    }

    /**
     * Looks up the item at index and routes it through the object overload, so the redraw happens
     * there.
     */
    public void setSelectedIcon(int index) {
        SpaceIcon icon = getItem(index);
        setSelectedIcon(icon);
    }

    public SpaceIcon getSelectedSpaceIcon() {
        return mSelectedIcon;
    }


    @Override
    protected void bindData(SpaceIcon item, int index, ViewModel vm) {
        boolean isSelected = mSelectedIcon != null && mSelectedIcon.Id == item.Id;
        vm.getViewForResIv(R.id.ivSelector).setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
        // TextUtils.isEmpty treats null as empty, so a missing URL also falls back to the bundled
        // default icon.
        if (!TextUtils.isEmpty(item.FileUrl)) {
            ImageLoader.getInstance().displayImage(item.FileUrl, vm.getViewForResIv(R.id.ivHead), ImageLoaderUtil.getSpaceIcon());
        } else {
            vm.getViewForResIv(R.id.ivHead).setImageResource(R.drawable.icon_space_default);
        }
    }

    @Override
    protected void initContentView(ViewModel vm) {
    }

    @Override
    protected int getLayout(int position) {
        return R.layout.space_icon_item;
    }
}
