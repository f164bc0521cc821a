/*
 * Binds ShareFile records into activity_share_list_item rows showing a type icon, a name, the
 * landing URL and a time. Taps on a row's dropdown area go to an OnAdapterMoreClickListener.
 * bindData tags the dropdown with the row index and registers the adapter itself as the click
 * handler; onClick reads the tag back and passes the index and its item to the listener. Rows
 * bound before the listener is set get no click handler.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.syrinor.bbcloud.adapter.listener.OnAdapterMoreClickListener;
import com.syrinor.bbcloud.model.ShareFile;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.FileDrawbleParse;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.yyt.R;

import java.util.List;

public class ActivityShrareLinkAdapter extends XBaseAdapter<ShareFile> implements View.OnClickListener{

    /**
     * Used as the row name whenever a file's FileName is null or empty.
     */
    private String mDefaultTitle = "";
    private String lastDate = "";
    private OnAdapterMoreClickListener mOnMenuClickListener;

    public ActivityShrareLinkAdapter(Context context) {
        super(context);
    }

    public ActivityShrareLinkAdapter(Context context, List<ShareFile> datas) {
        super(context, datas);
    }

    public void setDefaultTitle(String title) {
        mDefaultTitle = title;
    }
    
    public void setOnAdapterMoreClickListener(OnAdapterMoreClickListener<ShareFile> mOnAdapterMoreListener){
        mOnMenuClickListener = mOnAdapterMoreListener;
    }

    @Override
    protected void bindData(ShareFile item, int index, ViewModel vm) {
        vm.getViewForResIv(R.id.ivIcon).setImageResource(FileDrawbleParse.getResByName(item.FileName, -1));
        vm.getViewForResTv(R.id.tvName).setText(
                TextUtils.isEmpty(item.FileName) ? mDefaultTitle : item.FileName);
        vm.getViewForResTv(R.id.tvUrl).setText(item.LandingUrl);
        vm.getViewForResTv(R.id.tvTime).setText(
                DateUtil.date2Y_M_d_H_m(item.dateConverted));

        // The dropdown is handled only when getViewForRes finds it; otherwise binding skips it.
        if (vm.getViewForRes(R.id.llDropDown, View.class) != null) {
            vm.getViewForRes(R.id.llDropDown, View.class).setVisibility(View.VISIBLE);
            if (mOnMenuClickListener != null) {
                // The index is stored under the view's own id as the key, so the single shared
                // onClick can tell which row was tapped. The tag is rewritten on each bind, so a
                // recycled view reports the position it currently shows.
                vm.getViewForRes(R.id.llDropDown, View.class)
                        .setTag(R.id.llDropDown, index);
                vm.getViewForRes(R.id.llDropDown, View.class).setOnClickListener(this);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llDropDown:
                // Reads back the position written in bindData, so the key here must match the one
                // used there.
                int index = (Integer) v.getTag(R.id.llDropDown);
                if (mOnMenuClickListener != null) {
                    mOnMenuClickListener.onMoreClicked(index, getItem(index));
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void initContentView(ViewModel vm) {
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvDay));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvDate));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvName));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvUrl));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvTime));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvDownload));
    }

    @Override
    protected int getLayout(int position) {
        return R.layout.activity_share_list_item;
    }
}
