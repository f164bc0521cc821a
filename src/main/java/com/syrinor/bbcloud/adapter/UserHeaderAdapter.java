/*
 * Shows one avatar per package user on package_user_header, loading each AvatarUrl through
 * ImageLoader with the head display options into the ivHeader view.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrinor.bbcloud.model.PackageItem;
import com.syrinor.bbcloud.utils.ImageLoaderUtil;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.yyt.R;

import java.util.List;

public class UserHeaderAdapter extends XBaseAdapter<PackageItem.PackageUser> {

    public UserHeaderAdapter(Context context, List<PackageItem.PackageUser> datas) {
        super(context, datas);
    }

    @Override
    protected void bindData(PackageItem.PackageUser item, int position, ViewModel vm) {
        ImageLoader.getInstance().displayImage(item.AvatarUrl, vm.getViewForResIv(R.id.ivHeader), ImageLoaderUtil.getHeadOption());
    }

    @Override
    protected int getLayout(int position) {
        return R.layout.package_user_header;
    }
}
