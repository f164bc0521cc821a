/*
 * Shows recent search keywords as a list of plain text rows from recent_search_item.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.widget.TextView;

import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.yyt.R;

public class RecentSearchAdapter extends XBaseAdapter<String> {
    public RecentSearchAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayout(int position) {
        return R.layout.recent_search_item;
    }

    /**
     * The row's root view is itself the TextView, so it is cast directly instead of being looked
     * up by id.
     */
    @Override
    protected void bindData(String keyword, int position, ViewModel vm) {
        ((TextView)vm.getView()).setText(keyword);
    }

    /**
     * Runs the base setup first, then sizes the row text in sp.
     */
    @Override
    protected void initContentView(ViewModel vm) {
        super.initContentView(vm);
        LayoutUtils.setTextSizeForSp((TextView) vm.getView());
    }
}
