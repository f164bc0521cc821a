/*
 * Binds TrendInfo activity records into activity_feed_list_item rows and groups records that share
 * a day under one header. bindData asks showTimeHeader whether a row's date differs from the row
 * before it, so headers only group days correctly when the records arrive in date order. The icon
 * is the deleted-folder drawable for action types 5 and 6; for other types it comes from the file
 * name. The title joins the acting user's names, an action label chosen by ActionType, and the
 * file name.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.view.View;

import com.syrinor.bbcloud.model.TrendInfo;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.FileDrawbleParse;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.yyt.R;

import java.util.List;

public class ActivityFeedListAdapter extends XBaseAdapter<TrendInfo> {

    public ActivityFeedListAdapter(Context context) {
        super(context);
    }

    public ActivityFeedListAdapter(Context context, List<TrendInfo> datas) {
        super(context, datas);
    }

    @Override
    protected void bindData(TrendInfo item, int index,
            XBaseAdapter<TrendInfo>.ViewModel vm) {
        // Entries without a converted date show no day header.
        if (item.dateConverted != null) {
            // A header shows for the first row and wherever the date changes from the previous
            // row; for example, rows dated Mon, Mon, Tue get headers at index 0 and 2 only.
            boolean isShowHeader = showTimeHeader(index);
            // The header and separator visibility are set on every bind, because a recycled row
            // otherwise keeps the visibility left by the item it showed before.
            vm.getViewForRes(R.id.llHeader, View.class).setVisibility(
                    isShowHeader ? View.VISIBLE : View.GONE);
            vm.getViewForRes(R.id.vSpit, View.class).setVisibility(
                    isShowHeader ? View.VISIBLE : View.GONE);
            if (isShowHeader) {
                vm.getViewForResTv(R.id.tvDay).setText(
                        DateUtil.getDateName(item.dateConverted));
                vm.getViewForResTv(R.id.tvDate).setText(
                        DateUtil.date2MonthDay(item.dateConverted));
            }

        } else {
            vm.getViewForRes(R.id.llHeader, View.class).setVisibility(View.GONE);
            vm.getViewForRes(R.id.vSpit, View.class).setVisibility(View.GONE);
        }
        // Action types 5 and 6 use the folder drawable. Any other type, including 8, maps the file
        // name to a type icon, with -1 passed as the second argument of getResByName.
        vm.getViewForResIv(R.id.ivIcon).setImageResource(
                isFolder(item.ActionType) ? R.drawable.folder_deled
                        : FileDrawbleParse.getResByName(item.FileName,
                                -1));
        vm.getViewForResTv(R.id.tvName).setText(getActionTitle(item));
        vm.getViewForResTv(R.id.tvInfo).setText(
                DateUtil.date2Y_M_d_H_m_s(item.dateConverted));
    }

    /**
     * Index 0 always gets a header. A later row gets one only when DateUtil.isOneDate reports that
     * it and its predecessor fall on different dates. The predecessor is read through getItem, so
     * pos must be a valid position.
     */
    private boolean showTimeHeader(int pos) {
        boolean showHeader = true;
        TrendInfo current = getItem(pos);
        if (pos != 0) {
            TrendInfo preItem = getItem(pos - 1);
            if (DateUtil.isOneDate(current.dateConverted, preItem.dateConverted)) {
                showHeader = false;
            }
        }
        return showHeader;
    }

    private boolean isFolder(int actionType) {
        return actionType == 5 || actionType == 6;
    }

    @Override
    protected void initContentView(
            XBaseAdapter<TrendInfo>.ViewModel vm) {
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvDay));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvDate));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvName));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvInfo));
    }

    @Override
    protected int getLayout(int position) {
        return R.layout.activity_feed_list_item;
    }

    /**
     * Builds "First Last action FileName" with single spaces between the parts. An ActionType
     * outside 1 to 8 leaves the action empty, so type 0 for a.txt gives "F L  a.txt" with two
     * spaces. A null name part prints as the text null, following Java string concatenation.
     */
    public String getActionTitle(TrendInfo info) {
        String ret = "";
        switch (info.ActionType) {
            case 1:
                ret = "创建文件";
                break;
            case 2:
                ret = "更新文件";
                break;
            case 3:
                ret = "恢复文件";
                break;
            case 4:
                ret = "删除文件";
                break;
            case 5:
                ret = "创建文件夹";
                break;
            case 6:
                ret = "删除文件夹";
                break;
            case 7:
                ret = "删除文件历史版本";
                break;
            case 8:
                ret = "恢复文件夹";
                break;

            default:
                break;
        }
        return info.ActionUserFirstName + " " + info.ActionUserLastName + " "
                + ret + " " + info.FileName;
    }
}
