/*
 * Shows each YYTAction with its icon, its name and a selection indicator that reflects whether
 * YYTActionParser currently contains that action. bindData stores the action code as a tag on the
 * llVisible view. onClick reads that tag back, passes it to checkAction and redraws the whole list
 * so each indicator matches the parser's new state.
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

public class YYTActionListAdapter extends XBaseAdapter<YYTAction> implements View.OnClickListener {

    public YYTActionListAdapter(Context mContext, List<YYTAction> mDatas) {
        super(mContext, mDatas);
    }

    @Override
    protected void bindData(YYTAction data, int position, ViewModel cvh) {
        cvh.getViewForResIv(R.id.ivIcon).setImageResource(YYTActionParser
                .getInstance().getDrawableByAction(data));
        cvh.getViewForResTv(R.id.tvName).setText(data.Name);
        cvh.getViewForResIv(R.id.ivVisible).setSelected(YYTActionParser
                .getInstance().isContains(data.Action));
        // The tag is keyed by R.id.llVisible rather than set with plain setTag, so it cannot clash
        // with other tags on the view; onClick reads it back with the same key.
        cvh.getViewForRes(R.id.llVisible, View.class)
                .setTag(R.id.llVisible, data.Action);
    }

    @Override
    protected void initContentView(ViewModel vh) {
        super.initContentView(vh);
        LayoutUtils.setTextSizeForSp(vh.getViewForResTv(R.id.tvName));
    }

    @Override
    protected int getLayout(int position) {
        return R.layout.yyt_action_list_adapter;
    }

    @Override
    public void onClick(View v) {
        // A view that never received this tag yields null here, and that null is passed straight
        // to checkAction.
        Integer action = (Integer) v.getTag(R.id.llVisible);
        YYTActionParser.getInstance().checkAction(action);
        // A full refresh is needed because ivVisible's selected state is not stored in the item;
        // it is recomputed from the parser on every bind.
        notifyDataSetChanged();
    }
}
