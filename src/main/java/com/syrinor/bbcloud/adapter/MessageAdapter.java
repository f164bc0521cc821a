/*
 * Shows messages in msg_item rows, each with an icon chosen by task type, a number set from
 * item.size, the title, a time formatted by date2M_D_H_m and the description.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;

import com.syrinor.bbcloud.model.ZCYXMessage;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.widget.NumberedImageView;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.yyt.R;

import java.util.List;

public class MessageAdapter extends XBaseAdapter<ZCYXMessage> {

    public MessageAdapter(Context context) {
        super(context);
    }

    public MessageAdapter(Context context, List<ZCYXMessage> datas) {
        super(context, datas);
    }

    /**
     * Type 100, 200 and 300 map to three specific icons. Any other value, including 0 and negative
     * numbers, falls back to the default message icon.
     */
    private int getImageResourceByEventType(int eventType) {
        int ret = R.drawable.icon_msg_default;
        switch (eventType) {
            case 100:
                ret = R.drawable.icon_review;
                break;
            case 200:
                ret = R.drawable.icon_device;
                break;
            case 300:
                ret = R.drawable.icon_meeting;
                break;
        }
        return ret;
    }

    @Override
    protected void bindData(ZCYXMessage item, int position, ViewModel vm) {
        // The header view is cast to NumberedImageView so that setNumber can receive item.size.
        NumberedImageView ivHeader = (NumberedImageView) vm.getViewForResIv(R.id.ivHeader);
        ivHeader.setImageResource(getImageResourceByEventType(item.TaskType));
        ivHeader.setNumber(item.size);
        vm.getViewForResTv(com.syrinor.bbcloud.R.id.title).setText(item.Title);
        vm.getViewForResTv(R.id.desc1).setText(DateUtil.date2M_D_H_m(item.getDate()));
        vm.getViewForResTv(R.id.desc2).setText(item.Descrtion);
    }

    @Override
    protected void initContentView(ViewModel vm) {
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(com.syrinor.bbcloud.R.id.title));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.desc1));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.desc2));
        // tbNumber gets its sp text size here, along with the other text views, even though
        // bindData never sets its text directly.
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tbNumber));
    }

    @Override
    protected int getLayout(int position) {
        return R.layout.msg_item;
    }

}
