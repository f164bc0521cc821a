/*
 * Renders plain strings in main_xl_list_item rows, using each string directly as the title text.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;

import com.syrinor.bbcloud.R;
import com.syrinor.lib.adapter.XBaseAdapter;

import java.util.List;

public class MainXlAdapter extends XBaseAdapter<String> {

    public MainXlAdapter(Context context, List<String> datas, boolean isFolderLevel) {
        super(context, datas);
    }

    @Override
    protected void bindData(String item, int position, ViewModel vm) {
        vm.getViewForResTv(R.id.title).setText(item);
        // The icon depends only on position: the root icon at position 0 and the sub-level icon
        // everywhere else, whatever the string says.
        vm.getViewForResIv(com.syrinor.yyt.R.id.ivIcon).setImageResource(position == 0 ?
                com.syrinor.yyt.R.drawable.icon_level_root :
                com.syrinor.yyt.R.drawable.icon_level_sub);
    }

    @Override
    protected int getLayout(int position) {
        return com.syrinor.yyt.R.layout.main_xl_list_item;
    }

}
