/*
 * Fills message rows on share_user_item, choosing the icon, time format and text from each item's
 * EventType and TaskType, and sends taps on the drop-down area to an optional listener. bindData
 * stores each row's position as a tag on its llDropDown view and registers this adapter as that
 * view's click handler. onClick reads the tag back and passes the index, together with the item at
 * that index, to the listener set through setOnAdapterMoreClickListener. initContentView applies
 * sp text sizing to the three text views, and every position uses the same layout.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;

import com.syrinor.bbcloud.adapter.listener.OnAdapterMoreClickListener;
import com.syrinor.bbcloud.model.ZCYXMessage;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.FileDrawbleParse;
import com.syrinor.bbcloud.widget.NumberedImageView;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.yyt.R;

import java.util.List;

public class ShareUserAdapter extends XBaseAdapter<ZCYXMessage> implements View.OnClickListener {
    /**
     * Set by setOnAdapterMoreClickListener; while it is null, onClick ignores drop-down taps.
     */
    private OnAdapterMoreClickListener<ZCYXMessage> mOnMenuClickListener;

    public ShareUserAdapter(Context context) {
        super(context);
    }

    public ShareUserAdapter(Context context, List<ZCYXMessage> datas) {
        super(context, datas);
    }

    public void setOnAdapterMoreClickListener(OnAdapterMoreClickListener<ZCYXMessage> menuClickListener) {
        mOnMenuClickListener = menuClickListener;
    }

    /**
     * Maps task codes 100, 200 and 300 to their icons, and any other value to the default message
     * icon. bindData calls this only from its second branch, where TaskType is already limited to
     * those three codes.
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
        // The branches are checked in order, so EventType "99" wins even when TaskType is 100, 200
        // or 300. Putting the literal first means a null EventType skips this branch instead of
        // throwing.
        if ("99".equals(item.EventType)) {
            NumberedImageView ivHeader = (NumberedImageView) vm.getViewForResIv(R.id.ivIcon);
            ivHeader.setImageResource(R.drawable.icon_notice);
            ivHeader.setNumber(item.size);
            vm.getViewForResTv(R.id.tvName).setText(item.Title);
            vm.getViewForResTv(R.id.tvTime).setText(DateUtil.date2Y_M_d_H_m(item.getDate()));
            vm.getViewForResTv(R.id.tvTitle).setText(item.Descrtion);
        } else if (item.TaskType == 100 || item.TaskType == 200 || item.TaskType == 300) {
            NumberedImageView ivHeader = (NumberedImageView) vm.getViewForResIv(R.id.ivIcon);
            ivHeader.setImageResource(getImageResourceByEventType(item.TaskType));
            ivHeader.setNumber(item.size);
            vm.getViewForResTv(R.id.tvName).setText(item.Title);
            // Only task rows use the month-day-hour-minute format; the notice and file branches
            // show the year as well.
            vm.getViewForResTv(R.id.tvTime).setText(DateUtil.date2M_D_H_m(item.getDate()));
            vm.getViewForResTv(R.id.tvTitle).setText(item.Descrtion);
        } else {
            /**
             * 文件类型是4代表文件夹，否则为文件
             */
            vm.getViewForResIv(R.id.ivIcon).setImageResource(item.TaskType == 4 ? R.drawable.list_folder2 : FileDrawbleParse.getResByName(item.Descrtion, -1));
            ((NumberedImageView) vm.getViewForResIv(R.id.ivIcon)).setNumber(item.size);
            // File rows take their icon from TaskType: 4 gives the folder icon, and anything else
            // is looked up by the name in Descrtion.
            vm.getViewForResTv(R.id.tvName).setText(item.Title);

            if (item.TaskType == 4) {
            }
            // SourceName stays plain and Descrtion is wrapped in a grey font tag, so Html.fromHtml
            // renders the source name in normal colour and the description greyed.
            String content = item.SourceName + " <font color='#7A797B'>" + item.Descrtion + "</font>";
            content = content + "";
            vm.getViewForResTv(R.id.tvTitle).setText(Html.fromHtml(content));
            vm.getViewForResTv(R.id.tvTime).setText(DateUtil.date2Y_M_d_H_m(item.getDate()));
        }

        // The tag is keyed by the llDropDown id and is overwritten on every bind, so a reused view
        // reports the row it currently shows.
        vm.getViewForRes(R.id.llDropDown, View.class).setTag(R.id.llDropDown, position);
        vm.getViewForRes(R.id.llDropDown, View.class).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llDropDown:
                // Relies on the Integer tag that bindData stored under the same key.
                int index = (int) v.getTag(R.id.llDropDown);
                if (mOnMenuClickListener != null) {
                    mOnMenuClickListener.onMoreClicked(index, getItem(index));
                }
                break;
        }
    }

    @Override
    protected void initContentView(ViewModel vm) {
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvTitle));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvName));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvTime));

    }

    @Override
    protected int getLayout(int position) {
        return R.layout.share_user_item;
    }

}
