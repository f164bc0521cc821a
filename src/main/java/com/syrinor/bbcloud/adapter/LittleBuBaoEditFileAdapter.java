/*
 * List adapter that first applies the parent row binding and then sets the drop-menu icon. It
 * shows a next-level arrow after setIsVisitor(true) and a delete icon otherwise.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.view.View;

import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.yyt.R;

public class LittleBuBaoEditFileAdapter extends SubFolderListAdapter {

    public LittleBuBaoEditFileAdapter(Context ctx) {
        super(ctx, 0, -1);
    }

    /**
     * Defaults to false, so rows show the delete icon until setIsVisitor(true) is called.
     */
    private boolean isVisitOnly;

    public boolean contains(ZCYXFile file) {
        return getDatas() == null ? false : getDatas().contains(file);
    }

    public void setIsVisitor(boolean isVisitOnly){
        this.isVisitOnly = isVisitOnly;
    }

    @Override
    protected void bindData(final ZCYXFile item, int position, ViewModel vm) {
        super.bindData(item, position, vm);
        vm.getViewForResIv(com.syrinor.bbcloud.R.id.ivDropMenu).setImageResource(isVisitOnly ? R.drawable.list_next_level : R.drawable.share_contactor_delete);
        // A Length of exactly Integer.MAX_VALUE hides this row's desc1 line.
        if (item.Length == Integer.MAX_VALUE) {
            vm.getViewForResTv(R.id.desc1).setVisibility(View.GONE);
        }
    }

}
