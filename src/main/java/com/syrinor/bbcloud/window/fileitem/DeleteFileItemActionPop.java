/*
 * Builds the action menu for a file that can be restored. It holds a single restore entry, shown
 * only when canEdit() allows it, and the popup is drawn as a list rather than a grid.
 */
package com.syrinor.bbcloud.window.fileitem;

import android.content.Context;

import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.yyt.R;

import java.util.ArrayList;
import java.util.List;

public class DeleteFileItemActionPop extends ItemActionPop<ZCYXFile> {
    public DeleteFileItemActionPop(Context ctx) {
        super(ctx);
    }

    @Override
    public List<PopItem> getPopItems() {
        List<PopItem> items = new ArrayList<PopItem>();
        // Without edit rights the list stays empty, so the popup offers no actions at all.
        if (canEdit()) {
            items.add(new PopItem("恢复文件", R.drawable.list_button_recovery, 8));
        }
        return items;
    }

    @Override
    public boolean useGridMode() {
        return false;
    }

    @Override
    public String getActionItemName(ZCYXFile data) {
        // The popup title is taken from the file's Filename field.
        return data.Filename;
    }
}
