/*
 * Offers a fixed two-entry menu for a folder: restore and permanent delete. No permission checks
 * apply, and the title shown is the folder's Name.
 */
package com.syrinor.bbcloud.window.fileitem;

import android.content.Context;

import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.yyt.R;

import java.util.ArrayList;
import java.util.List;

public class RecyclerActionPop extends ItemActionPop<ZCYXFolder> {

    public RecyclerActionPop(Context ctx) {
        super(ctx);
    }

    @Override
    public List<PopItem> getPopItems() {
        List<PopItem> items = new ArrayList<PopItem>();
        items.add(new PopItem("恢复", R.drawable.list_button_recovery, 8));
        // Permanent delete is always listed, regardless of canEdit().
        items.add(new PopItem("彻底删除", R.drawable.list_button_delete, 7));
        return items;
    }

    @Override
    public String getActionItemName(ZCYXFolder data) {
        return data.Name;
    }
}
