/*
 * Builds a fixed action list for a folder, ending with a cancel-shortcut entry, with no check of
 * rights, mode or state. There is no useGridMode override, so the layout is whatever the base
 * class provides.
 */
package com.syrinor.bbcloud.window.fileitem;

import android.content.Context;

import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.yyt.R;

import java.util.ArrayList;
import java.util.List;

public class FolderItemCancelShortCutActionPop extends ItemActionPop<ZCYXFolder> {

    public FolderItemCancelShortCutActionPop(Context ctx) {
        super(ctx);

    }

    @Override
    public List<PopItem> getPopItems() {
        List<PopItem> items = new ArrayList<PopItem>();

        // Every entry is added unconditionally, so neither edit nor share permissions filter this
        // list. The offline entry never switches to its cancel form.
        items.add(new PopItem("共享", R.drawable.list_button_share, 1));
        items.add(new PopItem("离线", R.drawable.list_button_offline, 2));
        items.add(new PopItem("转存到...", R.drawable.list_button_move, 3));
        items.add(new PopItem("复制到...", R.drawable.list_button_copy, 4));
        items.add(new PopItem("重命名", R.drawable.list_button_rename, 5));

        items.add(new PopItem("取消快捷目录", R.drawable.list_button_history, 10));

        items.add(new PopItem("删除", R.drawable.list_button_delete, 7));
        return items;
    }

    @Override
    public String getActionItemName(ZCYXFolder data) {
        // The popup title is the folder's Name.
        return data.Name;
    }
}
