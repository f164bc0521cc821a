/*
 * Binds the files and folders inside a folder, building on FolderListAdapter. For each row it sets
 * the icon, a sync badge, either a progress bar or a description, the name, the size and a status
 * text, with colours taken from the item's SyncStatus and Status. It also shows a security level
 * and an optional thumbnail. The share type, the parent folder's sync status and the ownership
 * flag are fixed when the adapter is built and decide the folder icons and whether offline sync
 * state is shown. bindData calls the parent's bindData last, and isHim matches items by id and
 * type.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.FileDrawbleParse;
import com.syrinor.bbcloud.utils.ImageLoaderUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.utils.ZCYXUtil;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.yyt.R;

import java.util.List;

/**
 * 子文件列表页的文件列表数据适配器
 */
public class SubFolderListAdapter extends FolderListAdapter<ZCYXFile> {

    /**
     * 0 means not shared; any other value is used directly as the folder icon type in
     * getImageIcon.
     */
    private int mShareType = 0;
    /**
     * -1 turns off the parent-based offline display in bindData. A value of 2 makes waiting rows
     * read and colour as failed for items that are not canSyncOnly.
     */
    private int mParentFolderSyncStatus = -1;
    private boolean mIsMyFolder = true;

    public SubFolderListAdapter(Context context, int shareType, int parentSyncStatus, boolean isMyFolder) {
        super(context);
        mShareType = shareType;
        mParentFolderSyncStatus = parentSyncStatus;
        mIsMyFolder = isMyFolder;
    }

    public SubFolderListAdapter(Context context, int shareType, boolean isMyFolder) {
        super(context);
        mShareType = shareType;
        mIsMyFolder = isMyFolder;
    }

    /**
     * Leaves mIsMyFolder true and mParentFolderSyncStatus at -1.
     */
    public SubFolderListAdapter(Context context, List<ZCYXFile> datas, int shareType) {
        super(context, datas);
        mShareType = shareType;
    }

    public SubFolderListAdapter(Context context, int shareType, int parentSyncStatus) {
        this(context, shareType, parentSyncStatus, true);
    }

    /**
     * Example: with mShareType 1, a shared folder gets type 1 and an unshared one gets 4. With
     * mShareType 0, a folder that is not the user's gets 1 if shared and 3 if not. Files are
     * looked up by Filename with -1.
     */
    protected int getImageIcon(ZCYXFile item) {
        int ret;
        if (item instanceof ZCYXFolder) { //文件夹
            boolean isShared = ((ZCYXFolder) item).Shared;
            int dirType;
            if (mShareType == 0) {
                if (isShared) {
                    dirType = mIsMyFolder ? 2 : 1;
                } else {
                    dirType = mIsMyFolder ? 0 : 3;
                }
            } else { //共享
                if (isShared) {
                    dirType = mShareType;
                } else {
                    dirType = mShareType + 3;
                }
            }
            ret = FileDrawbleParse.getResByName("dir", dirType);
        } else { //文件
            ret = FileDrawbleParse.getResByName(item.Filename, -1);
        }
        return ret;
    }


    @Override
    public void setDatas(List<ZCYXFile> datas, boolean isNotify) {
        super.setDatas(datas, isNotify);
    }

    private int getSyncedIcon(boolean canSyncOnly, boolean isMyFolder) {
        int ret;

        //根目录同步的文件夹
        if (canSyncOnly) {
            ret = R.drawable.icon_sync_my_root;
        } else {
            ret = R.drawable.icon_synced_my;
        }
        return ret;
    }

    @Override
    protected void bindData(ZCYXFile item, int position, ViewModel vm) {
        boolean isFolder = item instanceof ZCYXFolder;
        String name = isFolder ? ((ZCYXFolder) item).Name : item.Filename;
        boolean isMyFolder = mShareType != 1 ? true : false;
        // The | operator binds tighter than &&, so this evaluates as (parent status != -1 |
        // canSyncOnly) && !isDelType. For example, a parent status of -1 with canSyncOnly true and
        // a non-deleted item gives true.
        boolean showOffline = mParentFolderSyncStatus != -1 | item.canSyncOnly && !ZCYXUtil.isDelType(item);
        boolean isShowSyncing = showOffline && item.SyncStatus == 0;
        // Non-short-circuit &, so all three operands are evaluated and all three must be true.
        boolean isShowSynced = showOffline
                & item.isSynchronized
                & item.SyncStatus == 1;
        // The progress bar appears only while syncing after some data has moved; otherwise the
        // description row is shown in its place.
        boolean isShowProgress = isShowSyncing && item.dataTransported > 0;

        vm.getViewForResIv(R.id.list_folder_img).setImageResource(getImageIcon(item)); //文件图标
        vm.getViewForResIv(R.id.ivSynced).setImageResource(getSyncedIcon(item.canSyncOnly, isMyFolder)); //同步标记图标
        vm.getViewForResIv(R.id.ivSynced).setVisibility(isShowSynced ? View.VISIBLE : View.INVISIBLE);
        vm.getViewForRes(R.id.llProgress, View.class).setVisibility(isShowProgress ? View.VISIBLE : View.GONE); //文件状态
        vm.getViewForRes(R.id.llDesp, View.class).setVisibility(isShowProgress ? View.GONE : View.VISIBLE); //文件状态

        vm.getViewForResTv(com.syrinor.bbcloud.R.id.title).setText(name); //文件名称
        vm.getViewForResTv(R.id.desc1).setText(isFolder ? "" : Utils.getFileSize(item.Length)); //文件大小
        vm.getViewForResTv(R.id.desc2).setText(getSyncAndDateInfo(item, showOffline)); //文件状态

        // Status 3 or 4 switches the name colour, size colour and background together to their
        // deleted styling.
        int color = vm.getView().getResources().getColor(item.Status == 3 //文件名字前景色
                || item.Status == 4
                ? R.color.txt_del
                : com.syrinor.bbcloud.R.color.theme_tv_color);
        int desColor = vm.getView().getResources().getColor(item.Status == 3 //文件大小前景色
                || item.Status == 4
                ? R.color.txt_del
                : com.syrinor.bbcloud.R.color.list_qiantv_color);
        int bgColor = vm.getView().getResources().getColor(item.Status == 3 //文件背景色
                || item.Status == 4
                ? R.color.footer_bg
                : com.syrinor.bbcloud.R.color.transparent);
        vm.getViewForResTv(com.syrinor.bbcloud.R.id.title).setTextColor(color); //文件名称
        vm.getViewForResTv(R.id.desc1).setTextColor(desColor); //文件大小
        vm.getViewForResTv(R.id.desc2).setTextColor(vm.getView().getResources().getColor(
                getSyncAndDateColorResource(item, showOffline)));
        vm.getView().setBackgroundColor(bgColor); //Item背景色
        if (isShowProgress) {
            ProgressBar pb = vm.getViewForRes(R.id.pbPercent, ProgressBar.class);
            int progress = item.getProgress();
            pb.setProgress(progress);
            // For example, a progress of 42 is shown as "42%".
            vm.getViewForResTv(R.id.tvPercent).setText(new StringBuilder(String.valueOf(progress)).append("%").toString());
        }

        vm.getViewForRes(R.id.tvSecurityLevel, View.class).setVisibility(item.FileSecurityLevel == null ?
                View.GONE : View.VISIBLE);
        if (item.FileSecurityLevel != null) {
            vm.getViewForResTv(R.id.tvSecurityLevel).setText(item.FileSecurityLevel.Name);
        }
        // This runs after the icon was set above, so a thumbnail URL replaces that icon on the
        // same view.
        if (!TextUtils.isEmpty(item.ThumbnailUrl))
            ImageLoader.getInstance().displayImage(item.ThumbnailUrl, vm.getViewForResIv(R.id.list_folder_img), ImageLoaderUtil.getLogoOption());
        // Called after all of this class's binding, so anything the parent sets on the same views
        // takes effect last.
        super.bindData(item, position, vm);
    }

    /**
     * Checks run in order: the withOpen cases come before the plain ones, so an opened item in the
     * same state gets the download wording. Statuses -1 and 8 share one branch. Every other case,
     * including showOffline being false, falls back to the date with seconds.
     */
    private String getSyncAndDateInfo(ZCYXFile item, boolean showOffline) {
        String ret;
        if (item.withOpen && showOffline && item.SyncStatus == 0) {
            ret = "\u6b63\u5728\u4e0b\u8f7d";
        } else if (showOffline && item.SyncStatus == 0) {
            ret = "\u6b63\u5728\u540c\u6b65";
        } else if (showOffline && item.SyncStatus == -1
                || showOffline && item.SyncStatus == 8) {
            if (mParentFolderSyncStatus == 2 && !item.canSyncOnly) {
                ret = "\u540c\u6b65\u5931\u8d25";
            } else {
                ret = "\u7b49\u5f85\u540c\u6b65";
            }
        } else if (item.withOpen && showOffline && item.SyncStatus == 2) {
            ret = "\u4e0b\u8f7d\u5931\u8d25";
        } else if (showOffline && item.SyncStatus == 2) {
            ret = "\u540c\u6b65\u5931\u8d25";
        } else {
            ret = DateUtil.date2Y_M_d_H_m_s(item.getDate());
        }
        return ret;
    }

    /**
     * Follows the branches of getSyncAndDateInfo. Status 2 is red and 0 is highlighted. Statuses
     * -1 and 8 are red only when the parent status is 2 and the item is not canSyncOnly. Outside
     * offline display, Status 3 or 4 gets the deleted colour, and everything else keeps the list
     * colour.
     */
    private int getSyncAndDateColorResource(ZCYXFile item, boolean showOffline) {
        int ret = com.syrinor.bbcloud.R.color.list_qiantv_color;
        if (showOffline) {
            if (item.SyncStatus == 2) {
                ret = com.syrinor.bbcloud.R.color.red;
            } else if (item.SyncStatus == 0) {
                ret = R.color.menu_item_selected;
            } else if (item.SyncStatus == -1) {
                if (mParentFolderSyncStatus == 2 && !item.canSyncOnly) {
                    ret = com.syrinor.bbcloud.R.color.red;
                } else {
                    ret = R.color.menu_item_selected;
                }
            } else if (item.SyncStatus == 8) {
                if (mParentFolderSyncStatus == 2 && !item.canSyncOnly) {
                    ret = com.syrinor.bbcloud.R.color.red;
                } else {
                    ret = R.color.menu_item_selected;
                }
            }
        } else {
            if (item.Status == 3 || item.Status == 4) {
                ret = R.color.txt_del;
            }
        }
        return ret;
    }

    /**
     * Folders match on FolderId with type 2. Files match on FileId, the same LatestVersionId as
     * compareItem, and type 3, so a file with a null compareItem never matches.
     */
    @Override
    protected boolean isHim(ZCYXFile item, int id, int type, ZCYXFile compareItem) {
        boolean ret;
        if (item instanceof ZCYXFolder) {
            ret = ((ZCYXFolder) item).FolderId == id && type == 2;
        } else if (item instanceof ZCYXFile && compareItem != null) {
            ret = item.FileId == id && item.LatestVersionId == compareItem.LatestVersionId && type == 3;
        } else {
            ret = false;
        }
        return ret;
    }
}
