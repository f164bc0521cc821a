/*
 * Binds root folders to list rows: the folder icon depends on whether the folder is shared and
 * whether the current user owns it, the sync badge shows when isSynchronized is set, and the
 * second description line shows a sync status or the date in a matching colour. isHim identifies a
 * folder by its Id alone. The parent FolderListAdapter binding runs after these fields are set.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.view.View;

import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.FileDrawbleParse;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.yyt.R;

import java.util.List;

public class RootFolderListAdapter extends FolderListAdapter<RootFolder> {

    public RootFolderListAdapter(Context context) {
        super(context);
    }

    public RootFolderListAdapter(Context context, List<RootFolder> datas) {
        super(context, datas);
    }

    /**
     * Maps the two flags onto the variant passed with "dir": shared and own gives 2, shared and
     * someone else's gives 1, unshared and own gives 0, unshared and someone else's gives 3.
     */
    private int getFolderIcon(RootFolder item, boolean isMyFolder) {
        int ret;
        if (item.Shared) {
            ret = FileDrawbleParse.getResByName("dir", isMyFolder ? 2 :
                    1);
        } else {
            ret = FileDrawbleParse.getResByName("dir", isMyFolder ? 0 :
                    3);
        }
        return ret;
    }

    /**
     * False when UserInfoManager has no user or the folder has no Owner; a user without
     * ClientOwner compares as id -1, which matches only an owner whose UserId is also -1.
     */
    private boolean isMyFolder(RootFolder item) {
        boolean isMyFolder = false;
        if (UserInfoManager.getUser() != null) {
            int userId = UserInfoManager.getUser().ClientOwner == null ? -1 : UserInfoManager.getUser().ClientOwner.UserId;
            if (item.Owner != null) {
                isMyFolder = userId == item.Owner.UserId;
            }
        }
        return isMyFolder;
    }

    @Override
    protected void bindData(final RootFolder item, final int position, XBaseAdapter.ViewModel vm) {
        boolean isMyFolder = isMyFolder(item);
        vm.getViewForResIv(R.id.list_folder_img)
                .setImageResource(getFolderIcon(item, isMyFolder));
        vm.getViewForResIv(R.id.ivSynced)
                .setImageResource(R.drawable.icon_sync_my_root);
        // INVISIBLE keeps the badge's space even for folders that are not synchronized.
        vm.getViewForResIv(R.id.ivSynced)
                .setVisibility(item.isSynchronized ? View.VISIBLE : View.INVISIBLE);
        vm.getViewForResTv(com.syrinor.bbcloud.R.id.title)
                .setText(item.Name);
        vm.getViewForResTv(R.id.desc1).setText("");
        vm.getViewForResTv(R.id.desc2).setText(getSyncAndDateTxt(item));
        vm.getViewForResTv(R.id.desc2).setTextColor(vm.getView().getResources()
                .getColor(getSyncAndDateTxtColorResource(item)));
        super.bindData(item, position, vm);
    }

    /**
     * The status codes here are 0 for syncing, 2 for failed and 8 for waiting; any other value, -1
     * included, shows the folder's date.
     */
    private String getSyncAndDateTxt(RootFolder folder) {
        String ret = "";
        if (folder.SyncStatus == 0) {//正在同步
            ret = "正在同步";
        } else if (folder.SyncStatus == 2) {//同步失败
            ret = "同步失败";
        } else if (folder.SyncStatus == 8) {//等待同步
            ret = "等待同步";
        } else {
            ret = DateUtil.date2Y_M_d_H_m_s(folder.getDate());
        }
        return ret;
    }

    /**
     * Uses the same codes as the text so label and colour stay in step: 0 and 8 take the menu
     * selection colour, 2 red, anything else the default list colour.
     */
    private int getSyncAndDateTxtColorResource(RootFolder folder) {
        int ret = com.syrinor.bbcloud.R.color.list_qiantv_color;
        if (folder.SyncStatus == 0) {//正在同步
            ret = R.color.menu_item_selected;
        } else if (folder.SyncStatus == 8) {//等待同步
            ret = R.color.menu_item_selected;
        } else if (folder.SyncStatus == 2) {//同步失败
            ret = com.syrinor.bbcloud.R.color.red;
        }
        return ret;
    }

    /**
     * Matches on Id only; type and file are not consulted.
     */
    @Override
    protected boolean isHim(RootFolder item, int id, int type, ZCYXFile file) {
        return item.Id == id;
    }
}
