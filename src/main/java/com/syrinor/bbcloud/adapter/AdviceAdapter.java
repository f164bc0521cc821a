/*
 * Lists submitted feedback as advice_item rows, each with its creation time and text, followed by
 * a reply block when a Reply exists. The separator and reply views are shown or hidden on every
 * bind according to whether Reply is null, so a recycled row never keeps a previous item's reply.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.view.View;

import com.syrinor.bbcloud.model.Suggestion;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.yyt.R;

public class AdviceAdapter extends XBaseAdapter<Suggestion> {

    public AdviceAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindData(Suggestion item, int index,
            com.syrinor.lib.adapter.XBaseAdapter.ViewModel vm) {

        vm.getViewForResTv(R.id.tvAdviceTime).setText(
                DateUtil.date2Y_M_d_H_m_s(item.getCreateDate()));
        vm.getViewForResTv(R.id.tvAdviceContent).setText(item.Content);

        // Only a null Reply hides the block; a reply with empty content still shows it.
        boolean showReply = item.Reply != null;
        vm.getViewForRes(R.id.vSpit, View.class).setVisibility(
                showReply ? View.VISIBLE : View.GONE);
        vm.getViewForResTv(R.id.tvReflyAdviceTime).setVisibility(
                showReply ? View.VISIBLE : View.GONE);
        vm.getViewForResTv(R.id.tvReflyAdviceContent).setVisibility(
                showReply ? View.VISIBLE : View.GONE);
        if (showReply) {
            // The reply time is prefixed with a fixed label and two spaces.
            vm.getViewForResTv(R.id.tvReflyAdviceTime).setText(
                    "反馈回复  " + DateUtil.date2Y_M_d_H_m_s(item.Reply.getCreateDate()));
            vm.getViewForResTv(R.id.tvReflyAdviceContent).setText(
                    item.Reply.Content);
        }
    }

    @Override
    protected void initContentView(ViewModel vm) {
        // Runs the base setup before sizing this row's four text views.
        super.initContentView(vm);
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvAdviceTime));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvAdviceContent));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvReflyAdviceTime));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvReflyAdviceContent));
    }

    @Override
    protected int getLayout(int position) {
        return R.layout.advice_item;
    }
}
