/*
 * Title bar with a search area and a search input field. Its clicks are forwarded, unchanged, to
 * one registered XTitleBarClickCallBack.
 */
package com.syrinor.bbcloud.widget;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.bbcloud.widget.impl.XTitleBarImpl;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.yyt.R;

public class XIndexTitleBar extends XTitleBarImpl implements View.OnClickListener {

    @Resize(enable = true,
            id = R.id.llSearchContent,
            onClick = true)
    private View llSearchContent;
    @Resize(enable = true,
            id = R.id.etSearchInput,
            onClick = true,
            textEnable = true)
    private EditText etSearchInput;

    /**
     * Set by addClickCallBack, which replaces any previous callback; while it is null, onClick
     * does nothing.
     */
    private XTitleBarClickCallBack mClickCallBack;

    public void addClickCallBack(XTitleBarClickCallBack callBack) {
        mClickCallBack = callBack;
    }

    public XIndexTitleBar(Activity mContext, View layoutView) {
        super(mContext, layoutView);
    }

    /**
     * Returns mBarView, the bar view inherited from XTitleBarImpl.
     */
    public View getLayoutView() {
        return mBarView;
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
    }

}
