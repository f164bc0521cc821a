package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.utils.ImageLoaderUtil;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.yyt.R;

import java.util.List;

/**
 * Lists spaces on space_item with a name, an icon and a trailing arrow, and passes drop-down
 * clicks through MenuActionBaseAdapter.bindClickListener. Two flags, set through the constructor
 * or setters, switch the arrow: chooser mode or archive mode shows the next-level arrow instead of
 * the drop-down icon. deleteItem removes a space from the backing list and refreshes the view.
 */
public class SpaceAdapter extends MenuActionBaseAdapter<Space> {

    boolean mIsChooser = false;
    boolean mIsArchive = false;


    /**
     * isArrayMore becomes the chooser flag. The shorter constructors pass null data and false.
     */
    public SpaceAdapter(Context context, List<Space> datas, boolean isArrayMore) {
        super(context, datas);
        mIsChooser = isArrayMore;
    }

    public SpaceAdapter(Context context) {
        this(context, null);
    }

    public SpaceAdapter(Context context, List<Space> datas) {
        this(context, datas, false);
    }


    public void setIsChooser(boolean isSelector) {
        mIsChooser = isSelector;
    }

    public void setIsArchive(boolean isArchive) {
        this.mIsArchive = isArchive;
    }

    @Override
    protected void bindData(Space item, int position, ViewModel vm) {
        vm.getViewForResTv(R.id.tvName).setText(item.Name);
        vm.getViewForResIv(R.id.ivArray).setImageResource(mIsChooser ? R.drawable.list_next_level : R.drawable.dropdown_action);
        if (item.SpaceId == 0) {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_space_personal, vm.getViewForResIv(R.id.ivIcon));
        } else if (item.Type == 9999) {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_space_special, vm.getViewForResIv(R.id.ivIcon));
        } else if (item.Avatar != null && !TextUtils.isEmpty(item.Avatar.FileUrl)) {
            ImageLoader.getInstance().displayImage(item.Avatar.FileUrl, vm.getViewForResIv(R.id.ivIcon), ImageLoaderUtil.getSpaceIcon());
        } else {
            vm.getViewForResIv(R.id.ivIcon).setImageResource(R.drawable.icon_space_default);
        }
        // Chooser mode and archived spaces show the next-level arrow; this call replaces the image
        // set from mIsChooser above.
        vm.getViewForResIv(R.id.ivArray).setImageResource(mIsChooser || mIsArchive ? R.drawable.list_next_level : R.drawable.dropdown_action);

        super.bindClickListener(position, vm.getViewForRes(R.id.llDropDown, View.class));
    }

    /**
     * Does nothing without a backing list. List.remove(Object) removes only the first element
     * equal to item.
     */
    public void deleteItem(Space item) {
        if (getDatas() != null) {
            getDatas().remove(item);
            notifyDataSetChanged();
        }
    }

    @Override
    protected void initContentView(ViewModel vm) {
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvName));
    }

    @Override
    protected int getLayout(int position) {
        return R.layout.space_item;
    }
}
