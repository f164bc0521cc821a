/*
 * Builds the popup action list for a folder. Entries depend on search mode, the folder's own
 * owner, the company re-share policy, edit rights, the shortcut flag and the space's id and type.
 * The space and search mode come from the constructor, and the folder is read through
 * getActionData, which must be set before getPopItems runs. An archived space reduces the list to
 * the properties entry and switches to list layout.
 */
package com.syrinor.bbcloud.window.fileitem;

import android.content.Context;

import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.policy.CompanySettingPolicy;
import com.syrinor.yyt.R;

import java.util.ArrayList;
import java.util.List;

public class FolderItemActionPop extends ItemActionPop<ZCYXFolder> {

    private Space mSpace;
    private boolean mIsSearchMode;

    public FolderItemActionPop(Context ctx,Space space,boolean isSearchMode) {
        super(ctx);
        this.mSpace = space;
        this.mIsSearchMode = isSearchMode;

    }

    @Override
    public List<PopItem> getPopItems() {
        boolean isOfflined = isOfflineItem();
        // Unlike the file popup, ownership is read from the folder itself rather than from a
        // parent folder.
        boolean isOwner = UserInfoManager.isSelf(getActionData().getOwner());
        List<PopItem> items = new ArrayList<PopItem>();
        if (mSpace != null && mSpace.isArchived()) {

        }else {
            // Sharing is offered outside search mode when policy allows re-sharing or the current
            // user owns the folder.
            if (!mIsSearchMode && (CompanySettingPolicy.getInstance().enableReShare() || isOwner)) {
                items.add(new PopItem("共享", R.drawable.list_button_share, 1));
            }
            if (!mIsSearchMode) items.add(new PopItem(isOfflined ? "取消离线" : "离线", isOfflined ? R.drawable.list_button_unoffline : R.drawable.list_button_offline, 2));

            if (canEdit()) {
                items.add(new PopItem("删除", R.drawable.list_button_delete, 7));
                items.add(new PopItem("重命名", R.drawable.list_button_rename, 5));
            }

            if (canEdit()) {
                items.add(new PopItem("转存到", R.drawable.list_button_move, 3));
                items.add(new PopItem("复制到", R.drawable.list_button_copy, 4));
            }

            // Outside archived spaces the shortcut entry is always present, and its label and icon
            // toggle on the current Shortcut flag.
            items.add(new PopItem(getActionData().Shortcut ? "取消快捷" : "设为快捷", getActionData().Shortcut ? R.drawable.list_button_unshortcut : R.drawable.list_button_shortcut, 9));

            items.add(new PopItem("分享", R.drawable.list_button_out, 18));

            if (isOwner) {
                items.add(new PopItem("分享管理", R.drawable.icon_links, 13));
            }

            // Archive appears only for a non-null space with a positive SpaceId and Type 2, and
            // only for the owner.
            if (mSpace != null && mSpace.SpaceId > 0 && mSpace.Type == 2 && isOwner) {
                items.add(new PopItem("归档", R.drawable.list_button_check, 14));
            }
        }
        // Properties is added in every case, so even an archived space yields one entry.
        items.add(new PopItem("属性", R.drawable.list_button_info, 19));
        return items;
    }

    @Override
    public boolean useGridMode() {
        return mSpace == null || !mSpace.isArchived();
    }

    @Override
    public String getActionItemName(ZCYXFolder data) {
        return data.Name;
    }
}
