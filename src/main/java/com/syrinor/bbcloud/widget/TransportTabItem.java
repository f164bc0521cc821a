/*
 * A LinearLayout that inflates transport_tab_item into itself and shows a title read from the
 * itemTitle attribute of the Transport_Item styleable. Every constructor ends in the
 * three-argument one, which parses the attribute, inflates the layout, finds tvTitle, resizes, and
 * then sets the text.
 */
package com.syrinor.bbcloud.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.yyt.R;

public class TransportTabItem extends LinearLayout {

    @Resize(id = R.id.tvTitle, textEnable = true)
    private TextView tvTitle;
    private String   mTitle;

    public TransportTabItem(Context context) {
        this(context, null);
    }

    public TransportTabItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransportTabItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // parseAttr runs first so mTitle is ready when the text is set at the end, and without an
        // itemTitle attribute getString returns null.
        parseAttr(context, attrs);
        LayoutInflater.from(getContext()).inflate(
                R.layout.transport_tab_item, this);
        // tvTitle exists only after the inflate above, so the lookup must follow it.
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        LayoutUtils.reSize(getContext(), this);
        tvTitle.setText(mTitle);
    }

    private void parseAttr(Context ctx, AttributeSet attrs) {
        TypedArray attr = ctx.obtainStyledAttributes(attrs,
                R.styleable.Transport_Item, 0, 0);
        if (attr != null) {
            mTitle = attr.getString(R.styleable.Transport_Item_itemTitle);
            attr.recycle();
        }
    }

}
