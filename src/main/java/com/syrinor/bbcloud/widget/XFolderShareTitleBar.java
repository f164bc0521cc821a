/*
 * Two-tab title bar whose share and manager text views act as mutually exclusive tabs, with share
 * selected on creation. Each click goes to the registered callback first; then, for either tab,
 * the selected state moves to the clicked view.
 */
package com.syrinor.bbcloud.widget;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.bbcloud.widget.impl.XTitleBarImpl;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.yyt.R;

public class XFolderShareTitleBar extends XTitleBarImpl implements View.OnClickListener {

    @Resize(id = R.id.share,
            onClick = true,
            textEnable = true)
    protected TextView rbShare;

    @Resize(id = R.id.manager,
            onClick = true,
            textEnable = true)
    protected TextView rbManager;

    private XTitleBarClickCallBack mClickCallBack;

    public void addClickCallBack(XTitleBarClickCallBack callBack) {
        mClickCallBack = callBack;
    }

    public XFolderShareTitleBar(Activity mContext, View layoutView) {
        super(mContext, layoutView);
        // Share starts as the selected tab, so one tab is selected from construction onwards.
        rbShare.setSelected(true);
    }

    public View getLayoutView() {
        return mBarView;
    }

    public void setLeftTxt(String txt) {
        rbShare.setText(txt);
    }

    public void setRightTxt(String txt) {
        rbManager.setText(txt);
    }

    /**
     * onclick事件回调
     * 
     * @param v
     */
    @Override
    public void onClick(View v) {
        if (mClickCallBack != null) {
            mClickCallBack.onCallBack(v);
        }

        // The callback runs before the selection changes, so it still sees the previous selected
        // state.
        if (v.getId() == R.id.share || v.getId() == R.id.manager) {
            switchShareManagerSelectedStatus(v);
        }

    }

    private void switchShareManagerSelectedStatus(View v) {
        // Clearing both tabs first leaves only the clicked tab selected.
        rbShare.setSelected(false);
        rbManager.setSelected(false);

        v.setSelected(true);
    }

}
