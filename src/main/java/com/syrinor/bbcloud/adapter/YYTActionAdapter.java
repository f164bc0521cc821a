/*
 * Binds a list of YYTAction items to icon-and-label cells built from the yyt_action_adapter
 * layout. Icons come from the YYTActionParser singleton, except for Action 0, which gets a fixed
 * drawable and no visible label.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.view.View;

import com.syrinor.bbcloud.model.YYTAction;
import com.syrinor.bbcloud.utils.YYTActionParser;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.yyt.R;

import java.util.List;

public class YYTActionAdapter extends XBaseAdapter<YYTAction> {

    public YYTActionAdapter(Context mContext, List<YYTAction> mDatas) {
        super(mContext, mDatas);
    }

    @Override
    protected void bindData(YYTAction data, int position, ViewModel cvh) {
        // Action 0 is the "more" entry: generic icon, no label
        cvh.getViewForResIv(R.id.ivIcon).setImageResource(data.Action == 0 ?
                R.drawable.yyt_action_more : YYTActionParser.getInstance().getDrawableByAction(data));
        cvh.getViewForResTv(R.id.tvName).setText(data.Name);
        // Both branches set visibility, so the label's state does not depend on whatever an
        // earlier bind left on the view.
        cvh.getViewForResTv(R.id.tvName).setVisibility(data.Action == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initContentView(ViewModel vh) {
        super.initContentView(vh);
        // The text size is applied when the content view is set up, after the base class has done
        // its own setup, rather than on every bind.
        LayoutUtils.setTextSizeForSp(vh.getViewForResTv(R.id.tvName));
    }

    @Override
    protected int getLayout(int position) {
        return R.layout.yyt_action_adapter;
    }
}
