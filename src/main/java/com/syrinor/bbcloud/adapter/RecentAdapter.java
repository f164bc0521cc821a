/*
 * Binds recent files and folders to rows of recent_list_item, choosing the icon, name, size and a
 * status-or-date line for each item. bindData first decides whether sync information applies, then
 * derives syncing, synced and progress flags from SyncStatus and passes that decision to the two
 * helpers that pick the status text and its colour. The row's drop-down view is tagged with its
 * position and sends clicks back to this adapter, which forwards the position and item to the
 * listener set through setOnAdapterMoreClickListener.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrinor.bbcloud.adapter.listener.OnAdapterMoreClickListener;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.FileDrawbleParse;
import com.syrinor.bbcloud.utils.ImageLoaderUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.utils.ZCYXUtil;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.yyt.R;

import java.util.List;

public class RecentAdapter extends XBaseAdapter<ZCYXFile> implements View.OnClickListener {
    /**
     * Optional; when null the drop-down view is still shown but gets no click handler.
     */
    private OnAdapterMoreClickListener<ZCYXFile> mOnMenuClickListener;

    public RecentAdapter(Context context) {
        super(context);
    }

    public RecentAdapter(Context context, List<ZCYXFile> datas) {
        super(context, datas);
    }

    public void setOnAdapterMoreClickListener(OnAdapterMoreClickListener<ZCYXFile> menuClickListener) {
        mOnMenuClickListener = menuClickListener;
    }

    /**
     * Folders get the "dir" icon for a share type read from their root-folder form when they were
     * converted from a root folder, otherwise from the folder itself; files get an icon looked up
     * by file name with -1 as the second argument.
     */
    private int getImageIcon(ZCYXFile item) {
        int ret;
        if (item instanceof ZCYXFolder) {
            if (((ZCYXFolder) item).isTransFromRootFolder) {
                ret = FileDrawbleParse.getResByName("dir", ZCYXUtil.getShareTypeByRootFolder(((ZCYXFolder) item)
                        .toRootFolder()));
            } else {
                ret = FileDrawbleParse.getResByName("dir", ZCYXUtil.getShareTypeByFolder(((ZCYXFolder) item)));
            }
        } else {
            ret = FileDrawbleParse.getResByName(item.Filename, -1);
        }
        return ret;
    }

    /**
     * Picks the sync badge: the root-folder badge for items that can only sync, the ordinary
     * synced badge otherwise.
     */
    private int getSyncedIcon(boolean canSyncOnly, boolean isMyFolder) {
        int ret;
        if (canSyncOnly) {
            ret = R.drawable.icon_sync_my_root;
        } else {
            ret = R.drawable.icon_synced_my;
        }
        return ret;
    }

    @Override
    protected void bindData(final ZCYXFile item, final int position, ViewModel vm) {
        String name = "";
        boolean isFolder = item instanceof ZCYXFolder;
        if (isFolder) {
            name = ((ZCYXFolder) item).Name;
        } else {
            name = item.Filename;
        }
        vm.getViewForResIv(R.id.list_folder_img)
                .setImageResource(getImageIcon(item));
        vm.getViewForResTv(com.syrinor.bbcloud.R.id.title)
                .setText(name);
        boolean showSyncInfo = false;
        // Items converted to a root folder show sync information unless SyncStatus is -1; other
        // items show it only when canSyncOnly is set, so only they can reach the waiting text for
        // status -1.
        if (ZCYXUtil.isZCYXFileTranslate2RootFolder(item)) {
            showSyncInfo = item.SyncStatus != -1 ? true : false;
        } else {
            showSyncInfo = item.canSyncOnly;
        }
        boolean isShowSyncing = showSyncInfo && (item.SyncStatus == 0);
        boolean isShowSynced = showSyncInfo && (item.SyncStatus == 1);
        // The progress bar appears only while syncing with some data already moved; for example
        // SyncStatus 0 with dataTransported 0 still shows the description row, carrying the
        // syncing text.
        boolean isShowProgress = isShowSyncing && (item.dataTransported > 0) ? true : false;
        boolean isMyFolder = false;
        if (isFolder) {
            ZCYXFolder folder = ((ZCYXFolder) item);
            // A folder with no Owner counts as not the user's own.
            isMyFolder = folder.Owner == null ? false : UserInfoManager.isSelf(folder.Owner.UserId);
        }
        vm.getViewForResIv(R.id.ivSynced)
                .setVisibility(isShowSynced ? View.VISIBLE : View.GONE);
        vm.getViewForResIv(R.id.ivSynced)
                .setImageResource(getSyncedIcon(item.canSyncOnly, isMyFolder));
        // A non-empty thumbnail URL is loaded over the icon set above; with an empty URL the icon
        // stays as the image.
        if (!TextUtils.isEmpty(item.ThumbnailUrl)) {
            ImageLoader.getInstance()
                    .displayImage(item.ThumbnailUrl, vm.getViewForResIv(R.id.list_folder_img),
                            ImageLoaderUtil.getLogoOption());
        }
        // The progress row and the description row always get opposite visibilities, so exactly
        // one of them shows.
        vm.getViewForRes(R.id.llProgress, View.class)
                .setVisibility(isShowProgress ? View.VISIBLE : View.GONE);
        vm.getViewForRes(R.id.llDesp, View.class)
                .setVisibility(isShowProgress ? View.GONE : View.VISIBLE);
        //bind data to text view
        vm.getViewForResTv(R.id.desc1).setText(isFolder ? "" : Utils.getFileSize(item.Length));
        vm.getViewForResTv(R.id.desc2).setTextColor(vm.getView().getResources().getColor(getSyncAndDateColorResource(item, showSyncInfo)));
        vm.getViewForResTv(R.id.desc2).setText(getSyncAndDateInfo(item, showSyncInfo));
        // Progress text is refreshed only when shown; a hidden bar keeps whatever it last
        // displayed.
        if (isShowProgress) {
            ProgressBar pb = vm.getViewForRes(R.id.pbPercent, ProgressBar.class);
            int progress = item.getProgress();
            pb.setProgress(progress);
            vm.getViewForResTv(R.id.tvPercent).setText(new StringBuilder().append(progress).append("%").toString());
        }
        //bind data to menu
        if (vm.getViewForRes(R.id.llDropDown, View.class) != null) {
            vm.getViewForRes(R.id.llDropDown, View.class).setVisibility(View.VISIBLE);
            if (mOnMenuClickListener != null) {
                // The position is stored as a tag under the view's own id so the single shared
                // onClick can tell which row was tapped.
                vm.getViewForRes(R.id.llDropDown, View.class).setTag(R.id.llDropDown, position);
                vm.getViewForRes(R.id.llDropDown, View.class).setOnClickListener(this);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llDropDown:
                // Reads back the position tagged in bindData and hands the item at that position
                // to the listener.
                int index = (Integer) v.getTag(R.id.llDropDown);
                if (mOnMenuClickListener != null) {
                    mOnMenuClickListener.onMoreClicked(index, getItem(index));
                }
                break;
        }
    }

    /**
     * Branch order matters: withOpen items read as downloading or download failed, others as
     * syncing, waiting to sync or sync failed; any other case, including showOffline false, falls
     * back to the item's date. For example withOpen true, showOffline true and SyncStatus 2 skip
     * the first three branches and give the download-failed text.
     */
    private String getSyncAndDateInfo(ZCYXFile item, boolean showOffline) {
        String ret = "";
        if (item.withOpen && showOffline && item.SyncStatus == 0) {
            ret = "正在下载";
        } else if (showOffline && item.SyncStatus == 0) {
            ret = "正在同步";
        } else if (showOffline && item.SyncStatus == -1) {
            ret = "等待同步";
        } else if (item.withOpen && showOffline && item.SyncStatus == 2) {
            ret = "下载失败";
        } else if (showOffline && item.SyncStatus == 2) {
            ret = "同步失败";
        } else {
            ret = DateUtil.date2Y_M_d_H_m_s(item.getDate());
        }
        return ret;
    }

    /**
     * With sync information shown, status 2 turns red and statuses 0 and -1 take the menu
     * selection colour; without it, Status 3 or 4 takes the txt_del colour; everything else keeps
     * the default list colour.
     */
    private int getSyncAndDateColorResource(ZCYXFile item, boolean showOffline) {
        int ret = com.syrinor.bbcloud.R.color.list_qiantv_color;
        if (showOffline) {
            if (item.SyncStatus == 2) {
                ret = com.syrinor.bbcloud.R.color.red;
            } else if (item.SyncStatus == 0) {
                ret = R.color.menu_item_selected;
            } else if (item.SyncStatus == -1) {
                ret = R.color.menu_item_selected;
            }
        } else {
            if (item.Status == 3 || item.Status == 4) {
                ret = R.color.txt_del;
            }

        }
        return ret;
    }

    /**
     * Applies the library's sp text sizing to the title and both description views.
     */
    @Override
    protected void initContentView(ViewModel vm) {
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(com.syrinor.bbcloud.R.id.title));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.desc1));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.desc2));
    }

    @Override
    protected int getLayout(int position) {
        return R.layout.recent_list_item;
    }
}
