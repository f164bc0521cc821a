/*
 * Builds the popup action list for a single file. Each entry depends on edit rights, offline
 * state, ownership of the parent folder, the file's security level, company-account status and
 * search mode. The space and search flag are fixed at construction, while getPopItems reads the
 * file from the base class's action data, so that data must be set before the list is built. In an
 * archived space only the properties entry is offered, and the popup switches from grid to list
 * layout.
 */
package com.syrinor.bbcloud.window.fileitem;

import android.content.Context;
import android.widget.AdapterView;

import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.yyt.R;

import java.util.ArrayList;
import java.util.List;

public class FileItemActionPop extends ItemActionPop<ZCYXFile> implements AdapterView.OnItemClickListener {
    /**
     * Search mode hides the offline toggle.
     */
    private boolean mIsSearchMode;
    /**
     * A null space is treated as not archived, both here and in useGridMode.
     */
    private Space mSpace;
    public FileItemActionPop(Context ctx,Space space,boolean isSearchMode) {
        super(ctx);
        this.mIsSearchMode = isSearchMode;
        this.mSpace = space;
    }

    @Override
    public List<PopItem> getPopItems() {
        boolean canEdit = canEdit();
        boolean isOfflined = isOfflineItem();
        // Ownership is judged by the parent folder's owner. A file with no parent folder counts as
        // not owned, which hides share management.
        boolean isOwner = getActionData().mParentFolder != null ? UserInfoManager.isSelf(getActionData().mParentFolder.Owner) : false;

        List<PopItem> items = new ArrayList<PopItem>();

        // In an archived space no editing or sharing entries are added, so only the properties
        // item appended below remains.
        if (mSpace != null && mSpace.isArchived()) {

        }else {
            if (UserInfoManager.isCompanyAccount()) {
                items.add(new PopItem("审批", R.drawable.list_button_check, 20));
                items.add(new PopItem("发起审阅", R.drawable.list_button_review, 12));
            }
            // Sharing is offered only when FileSecurityLevel is null, that is, when the file
            // carries no security level.
            if (!(getActionData().FileSecurityLevel != null)) {
                items.add(new PopItem("分享", R.drawable.list_button_out, 1));
            }

            if (canEdit) {
                items.add(new PopItem("删除", R.drawable.list_button_delete, 7));
            }
            if (!mIsSearchMode) {
                // The label and icon flip together on isOfflined, so one entry both turns offline
                // on and cancels it.
                items.add(new PopItem(isOfflined ? "取消离线" : "离线", isOfflined ? R.drawable.list_button_unoffline : R.drawable.list_button_offline, 2));
            }

            if (canEdit) {
                items.add(new PopItem("重命名", R.drawable.list_button_rename, 5));
            }

            if (canEdit) {
                items.add(new PopItem("转存到", R.drawable.list_button_move, 3));
                items.add(new PopItem("复制到", R.drawable.list_button_copy, 4));
            }

            if (canEdit) {
                items.add(new PopItem("历史版本", R.drawable.list_button_history, 6));
            }


            // Share management needs both ownership of the parent folder and no security level on
            // the file.
            if (isOwner && !(getActionData().FileSecurityLevel != null)) {
                items.add(new PopItem("分享管理", R.drawable.icon_links, 13));
            }

            if (UserInfoManager.isCompanyAccount()) {
                items.add(new PopItem("设置标签", R.drawable.list_button_label, 15));
            }
            // Setting the security level requires edit rights as well as a company account.
            if (canEdit && UserInfoManager.isCompanyAccount()) {
                items.add(new PopItem("设置密级", R.drawable.list_button_security, 17));
            }
        }
        // Properties is appended last in every case, including archived spaces, so the returned
        // list is never empty.
        items.add(new PopItem("属性", R.drawable.list_button_info, 19));
        return items;
    }

    @Override
    public boolean useGridMode() {
        // Grid layout is used unless a non-null space is archived, which matches the single-entry
        // list built in that case.
        return mSpace == null || !mSpace.isArchived();
    }

    @Override
    public String getActionItemName(ZCYXFile data) {
        return data.Filename;
    }
}
