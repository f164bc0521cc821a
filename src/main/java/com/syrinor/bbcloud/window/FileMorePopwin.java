/*
 * Builds the more menu for a file list on a TopPopWindow: multi-select, a show/hide deleted items
 * toggle, and, in the root folder only, folder filtering. init destroys a previous instance and
 * registers the new instance as its own item click listener. Clicks then map by position to an
 * OnMenuMoreItemSelectedListener method, and the menu closes.
 */
package com.syrinor.bbcloud.window;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.bbcloud.utils.ZCYXUserAction;
import com.syrinor.yyt.R;

import java.util.ArrayList;
import java.util.List;

public class FileMorePopwin implements AdapterView.OnItemClickListener {
    /**
     * 弹出窗
     */
    private TopPopWindow mBottomPopWindow;

    public FileMorePopwin(Context ctx, boolean isRootFolder) {
        List<PopItem> items = new ArrayList<PopItem>();
        // Item order fixes the positions onItemClick relies on: 0 is multi-select, 1 is the
        // deleted-item toggle, 2 is the filter.
        items.add(new PopItem("多选", R.drawable.icon_mutiple, 0));
        items.add(new PopItem("显示隐藏删除项", R.drawable.icon_delete, 0));
        if (isRootFolder) {
            items.add(new PopItem("文件夹筛选", R.drawable.icon_by_size, 0));
        }
        mBottomPopWindow = new TopPopWindow(ctx, items);
    }

    public void show(View root) {
        // Relabels position 1 on each show, so its text follows the current
        // ZCYXUserAction.isShowDelItem setting.
        mBottomPopWindow.updateItem(1, ZCYXUserAction.isShowDelItem() ? "隐藏删除项" : "显示删除项");
        mBottomPopWindow.show(root);
    }

    public void dismiss() {
        mBottomPopWindow.dismiss();
    }

    public void onDestory() {
        mBottomPopWindow.onDestory();
    }

    public static FileMorePopwin init(Context ctx, FileMorePopwin lastInstance, boolean isRootFolder) {
        if (lastInstance != null) {
            lastInstance.onDestory();
        }
        FileMorePopwin newInstance = new FileMorePopwin(ctx, isRootFolder);
        // Wiring happens here, not in the constructor, so an instance built with new has no item
        // click listener.
        newInstance.mBottomPopWindow.setOnItemClickListener(newInstance);
        return newInstance;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a listener the click only dismisses the menu; position 2 exists only when
        // isRootFolder was true.
        if (mOnMenuMoreItemSelected != null) {
            switch (position) {
                case 0:
                    mOnMenuMoreItemSelected.onMutipleMenu();
                    break;
                case 1:
                    mOnMenuMoreItemSelected.onDelMenu();
                    break;
                case 2:
                    mOnMenuMoreItemSelected.onFilterMenu();
                    break;
                default:
                    break;
            }
        }
        // Runs for every click, including positions that match no case.
        dismiss();
    }

    private OnMenuMoreItemSelectedListener mOnMenuMoreItemSelected;

    public interface OnMenuMoreItemSelectedListener {
        public void onMutipleMenu();

        public void onDelMenu();

        public void onFilterMenu();
    }

    public void setOnMenuItemSelectedListener(OnMenuMoreItemSelectedListener menuMoreSelectListener) {
        mOnMenuMoreItemSelected = menuMoreSelectListener;
    }
}
