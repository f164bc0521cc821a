/*
 * Binds approval records to approval_item rows, each showing a title, a status label, a formatted
 * time and a coloured outline behind the status. The label and the outline are worked out
 * separately from the IsCancelled, IsCompleted and IsApproved flags, and they check those flags in
 * a different order. The label checks cancellation first, while the outline checks
 * approved-and-completed first.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;

import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.ApprovalDetail;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.yyt.R;

import java.util.List;

public class MainApprovalAdapter extends XBaseAdapter<ApprovalDetail> {

    public MainApprovalAdapter(Context context) {
        this(context, null);
    }

    public MainApprovalAdapter(Context context, List<ApprovalDetail> datas) {
        super(context, datas);
    }

    @Override
    protected void bindData(ApprovalDetail item, int position, ViewModel vm) {
        vm.getViewForResTv(R.id.tvName).setText(item.Title);
        vm.getViewForResTv(R.id.tvStatus).setText(getStatusTxt(item));
        vm.getViewForResTv(R.id.tvTime).setText(DateUtil.date2Y_M_d_H_m_s(item.getDate()));
        vm.getViewForResTv(R.id.tvStatus).setBackgroundResource(getBackgroundRes(item));
    }

    /**
     * Example: IsApproved and IsCompleted both true gives green even when IsCancelled is set.
     * Otherwise, cancelled gives blue and completed but not approved gives red. Anything else,
     * such as a pending item, falls back to green.
     */
    private int getBackgroundRes(ApprovalDetail item) {
        if (item.IsApproved && item.IsCompleted) {
            return R.drawable.radius_rect_green_stroke;
        } else if (item.IsCancelled) {
            return R.drawable.radius_rect_blue_stroke;
        } else if (!item.IsApproved && item.IsCompleted) {
            return R.drawable.radius_rect_red_stroke;
        } else {
            return R.drawable.radius_rect_green_stroke;
        }
    }

    private String getStatusTxt(ApprovalDetail item) {
        String txt;
        boolean isMyApproval = item.Creator.UserId != UserInfoManager.getOwnerId();
        // Cancelled overrides every other flag. Otherwise completed-and-approved reads as
        // finished, completed-and-not-approved as rejected, and anything not completed as waiting
        // for approval. Both branches of isMyApproval use these same rules.
        if (item.IsCancelled) {
            txt = "已撤销";
        } else if (isMyApproval) {
            if (item.IsCompleted) {
                if (item.IsApproved) {
                    txt = "已完成";
                } else {
                    txt = "已拒绝";
                }
            } else {
                txt = "等待审批";
            }
        } else {
            if (item.IsCompleted) {
                if (item.IsApproved) {
                    txt = "已完成";
                } else {
                    txt = "已拒绝";
                }
            } else {
                txt = "等待审批";
            }
        }

        return txt;
    }

    /**
     * Removes the element equal to the argument from the backing list and refreshes the list. It
     * does nothing when no list has been set.
     */
    public void deleteItem(Space item) {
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
    }

    @Override
    protected int getLayout(int position) {
        return R.layout.approval_item;
    }

}
