/*
 * Applies the parent row binding and then sets the next-level arrow as the drop-menu icon on every
 * row. contains returns false when no data list has been set.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;

import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.yyt.R;

public class LittleBuBaoFileAdapter extends SubFolderListAdapter {

    public LittleBuBaoFileAdapter(Context ctx) {
        super(ctx, 0, -1);
    }

    public boolean contains(ZCYXFile file) {
        return getDatas() == null ? false : getDatas().contains(file);
    }

    @Override
    protected void bindData(final ZCYXFile item, int position, ViewModel vm) {
        super.bindData(item, position, vm);
        vm.getViewForResIv(com.syrinor.bbcloud.R.id.ivDropMenu).setImageResource(R.drawable.list_next_level);
    }

}
