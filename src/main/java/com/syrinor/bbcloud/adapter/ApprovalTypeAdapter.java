/*
 * Lists workflow types by name. Each row is simple_list_textview, whose root view is cast to
 * TextView both for text sizing and for binding Name.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.widget.TextView;

import com.syrinor.bbcloud.model.WorkFlowType;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.yyt.R;

import java.util.List;

public class ApprovalTypeAdapter extends XBaseAdapter<WorkFlowType> {
    public ApprovalTypeAdapter(Context context) {
        this(context,null);
    }

    public ApprovalTypeAdapter(Context context, List<WorkFlowType> datas) {
        super(context, datas);
    }

    @Override
    protected void bindData(WorkFlowType item, int index, ViewModel vm) {
        ((TextView) vm.getView()).setText(item.Name);
    }

    @Override
    protected void initContentView(ViewModel vm) {
        // The layout's root must be a TextView, because both this method and bindData cast
        // vm.getView() to one.
        LayoutUtils.setTextSizeForSp((TextView) vm.getView());
    }

    @Override
    protected int getLayout(int position) {
        return R.layout.simple_list_textview;
    }
}
