/*
 * Bottom action menu for one message, with mark-as-read and delete entries shown in grid mode. It
 * holds the message for getActionFile. The public hasDestoryed flag turns true in onDestory, so
 * callers can check whether the wrapped window has been released. init destroys any previous
 * instance before creating the next one.
 */
package com.syrinor.bbcloud.window;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.bbcloud.model.ZCYXMessage;
import com.syrinor.yyt.R;

import java.util.ArrayList;
import java.util.List;

public class MessageBottomPopwin {
    private BottomPopWindow mBottomPopWindow;
    private ZCYXMessage mFile;

    public boolean hasDestoryed;

    public MessageBottomPopwin(Context ctx, ZCYXMessage file) {
        mFile = file;
        List<PopItem> items = new ArrayList<PopItem>();
        // Positions are fixed, with mark read at 0 and delete at 1; the third arguments pass to
        // PopItem unchanged.
        items.add(new PopItem("标记已读", R.drawable.list_button_readed,
                14));
        items.add(new PopItem("删除消息", R.drawable.list_button_delete,
                7));
        // useCol true gives four columns through BottomPopWindow's grid mode.
        mBottomPopWindow = new BottomPopWindow(ctx, items, "",true);
        hasDestoryed=false;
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
        hasDestoryed=true;
    }

    public ZCYXMessage getActionFile() {
        return mFile;
    }

    public static MessageBottomPopwin init(Context ctx, MessageBottomPopwin lastInstance,
            ZCYXMessage file) {
        if (lastInstance != null) {
            lastInstance.onDestory();
        }
        return new MessageBottomPopwin(ctx, file);
    }
}
