/*
 * Lists review items in the same approval_item layout used for approvals. Each row shows the title
 * and a due-date line, and the status view is hidden.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.view.View;

import com.syrinor.bbcloud.model.ReviewItem;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.yyt.R;

import java.util.List;

public class MainReviewAdapter extends XBaseAdapter<ReviewItem> {

    public MainReviewAdapter(Context context) {
        this(context, null);
    }

    public MainReviewAdapter(Context context, List<ReviewItem> datas) {
        super(context, datas);
    }

    @Override
    protected void bindData(ReviewItem item, int position, ViewModel vm) {
        vm.getViewForResTv(R.id.tvName).setText(item.Title);
        // The due date is formatted with date2Y_M_d_H_m_s and placed after a fixed label prefix.
        vm.getViewForResTv(R.id.tvTime).setText("截止时间:" + DateUtil.date2Y_M_d_H_m_s(item.getDueDate()));
    }

    public void deleteItem(Space item){
        if (getDatas() != null) {
            getDatas().remove(item);
            notifyDataSetChanged();
        }
    }

    @Override
    protected void initContentView(ViewModel vm) {
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvStatus));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvName));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvTime));
        // tvStatus is hidden during content-view setup rather than in bindData, and bindData never
        // makes it visible again.
        vm.getViewForResTv(R.id.tvStatus).setVisibility(View.GONE);
    }

    @Override
    protected int getLayout(int position) {
        return R.layout.approval_item;
    }

}
