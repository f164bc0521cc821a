/*
 * Bottom action menu for one file version. Open is always offered; restore and delete are added
 * only for a non-current version when canEdit is true. The version is kept so a click handler can
 * fetch it with getActionFile. init destroys any previous instance before making a new one.
 */
package com.syrinor.bbcloud.window;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.syrinor.bbcloud.model.FileVersion;
import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.yyt.R;

import java.util.ArrayList;
import java.util.List;

public class FileVersionPopwin {
    private BottomPopWindow mBottomPopWindow;
    private FileVersion mActionVersion;

    public FileVersionPopwin(Context ctx, FileVersion version, Space space, boolean canEdit) {
        mActionVersion = version;
        List<PopItem> items = new ArrayList<PopItem>();
        // The third PopItem arguments are passed as given. Open is always position 0, and restore
        // and delete, when present, are positions 1 and 2.
        items.add(new PopItem("打开", R.drawable.list_button_open, 11));

        //非当前版本才 可以删除仅仅非当前版本 并且 空间编辑 权限为真
        if(!version.isCurrentVersion && canEdit){
            items.add(new PopItem("恢复", R.drawable.list_button_recovery,
                    8));
            items.add(new PopItem("删除", R.drawable.list_button_delete,
                    7));
        }

        // List mode (useCol false) with no title.
        mBottomPopWindow = new BottomPopWindow(ctx, items, "",false);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClick) {
        mBottomPopWindow.setOnItemClickListener(itemClick);
    }

    public void show(View root) {
        mBottomPopWindow.showAtBottom(root);
    }

    public void dismiss() {
        mBottomPopWindow.dismiss();
    }

    public void onDestory() {
        mBottomPopWindow.onDestory();
    }

    public FileVersion getActionFile() {
        return mActionVersion;
    }

    public static FileVersionPopwin init(Context ctx, FileVersionPopwin lastInstance,
            FileVersion version, Space space, boolean canEdit) {
        if (lastInstance != null) {
            lastInstance.onDestory();
        }
        // Unlike FileMorePopwin.init, no click listener is attached here; callers must call
        // setOnItemClickListener.
        return new FileVersionPopwin(ctx, version, space, canEdit);
    }
}
