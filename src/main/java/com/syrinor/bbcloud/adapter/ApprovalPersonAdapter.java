/*
 * Renders the steps of an approval as a timeline of approval_person_item rows, one per Task. The
 * first row reads as the request being started. Later rows show a coloured approved or rejected
 * label taken from IsApprove and rendered through Html.fromHtml. Each row shows the operator's
 * avatar or, without one, their first name in a text head. The row's position relative to getCount
 * decides the separator, whether the last row's comment shows, and the top or bottom padding.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrinor.bbcloud.net.model.resp.ApprovalDetailResp.Task;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.yyt.R;

import java.util.List;

public class ApprovalPersonAdapter extends XBaseAdapter<Task> {
	public ApprovalPersonAdapter(Context context) {
		super(context);
	}

	public ApprovalPersonAdapter(Context context, List<Task> datas) {
		super(context, datas);
	}

	@Override
	protected void bindData(Task item, int index,
			com.syrinor.lib.adapter.XBaseAdapter.ViewModel vm) {
	    boolean showImageHead = false;
		// showImageHead decides below which one of tvHead and ivUserHead is visible, so exactly
		// one of them shows.
		if (item.ActualOperator != null && !TextUtils.isEmpty(item.ActualOperator.AvatarUrl)) {
		    ImageLoader.getInstance().displayImage(item.ActualOperator.AvatarUrl, vm.getViewForResIv(R.id.ivUserHead));
		    showImageHead = true;
		}else{
		    vm.getViewForResTv(R.id.tvHead).setText(item.ActualOperator.FirstName);
		}
		vm.getViewForResTv(R.id.tvHead).setVisibility(showImageHead ? View.GONE:View.VISIBLE);
		vm.getViewForResIv(R.id.ivUserHead).setVisibility(showImageHead ? View.VISIBLE:View.GONE);
		
		String titleAction;
		// Index 0 is always labelled as the starting step, whatever its IsApprove value.
		if (index == 0) {
            titleAction = "发起审批";
        } else {
            if (item.IsApprove) {
                titleAction = "<font color='#5FBE60'>" + "已同意" + "</font>";
            } else {
                titleAction = "<font color='#d7313e'>" + "已拒绝" + "</font>";
            }
        }
		// First and last name are joined with no space and followed by two spaces and the label;
		// for example, "F" and "L" give "FL  " plus the label markup.
		titleAction = item.ActualOperator.FirstName + item.ActualOperator.LastName + "  " + titleAction;
		vm.getViewForResTv(R.id.tvTitle).setText(Html.fromHtml(titleAction));
		vm.getViewForResTv(R.id.tvDate).setText(DateUtil.date2Y_M_d_H_m_s(item.getDate()));
		vm.getViewForResTv(R.id.tvContent).setText(item.Comment);
		// The last row uses INVISIBLE rather than GONE, so the separator's space stays in the
		// layout.
		vm.getViewForRes(R.id.vSpit, View.class).setVisibility(index == getCount()-1 ? View.INVISIBLE : View.VISIBLE);
		
		if (index == getCount()-1) {//最后一条进行内容隐藏处理
			// Only the last row hides an empty comment; other rows keep tvContent visible even
			// when Comment is empty.
			vm.getViewForResTv(R.id.tvContent).setVisibility(!TextUtils.isEmpty(item.Comment) ?  View.VISIBLE: View.GONE);
		}else{
			vm.getViewForResTv(R.id.tvContent).setVisibility(View.VISIBLE);
		}
		View view = vm.getView();
		// Adds dp10 top padding to the first row and bottom padding to the last, and both when
		// there is a single row. Middle rows get none.
		if (index == 0 && index == getCount()-1) {
		    // getDimension returns the dp10 resource in pixels, and the cast truncates it to an
		    // int.
		    int padding = (int) context.getResources().getDimension(com.syrinor.bbcloud.R.dimen.dp10);
            view.setPadding(view.getPaddingLeft(), padding, view.getPaddingRight(), padding);
        } else if (index == 0){
            int padding = (int) context.getResources().getDimension(com.syrinor.bbcloud.R.dimen.dp10);
            view.setPadding(view.getPaddingLeft(), padding, view.getPaddingRight(), 0);
        } else if (index == getCount()-1){
            int padding = (int) context.getResources().getDimension(com.syrinor.bbcloud.R.dimen.dp10);
            view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), padding);
        } else {
            // Middle rows reset both paddings to zero, so a recycled view from the first or last
            // position loses its extra padding.
            view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), 0);
        }
	}

	@Override
	protected void initContentView(ViewModel vm) {
	    LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvHead));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvTitle));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvDate));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvContent));
	}

	@Override
	protected int getLayout(int position) {
		return R.layout.approval_person_item;
	}
}
