/*
 * Builds the popup action list for a root folder. Entries depend on search mode, the re-share
 * policy, ownership, edit rights, uploader status and the shortcut flag. The space and search flag
 * are set at construction, and the folder is read through getActionData, which must hold data
 * before getPopItems is called. An archived space leaves only the properties entry and uses list
 * layout.
 */
package com.syrinor.bbcloud.window.fileitem;

import android.content.Context;
import android.widget.AdapterView;

import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.policy.CompanySettingPolicy;
import com.syrinor.yyt.R;

import java.util.ArrayList;
import java.util.List;

public class RootFolderItemActionPop extends ItemActionPop<RootFolder> implements AdapterView.OnItemClickListener {
    boolean mIsSearchMode;
    Space mSpace;
    public RootFolderItemActionPop(Context ctx,Space space,boolean isSearchMode) {
        super(ctx);
        this.mSpace = space;
        this.mIsSearchMode = isSearchMode;
    }

    @Override
    public List<PopItem> getPopItems() {
        boolean isOfflined = isOfflineItem();

        List<PopItem> items = new ArrayList<PopItem>();
        RootFolder folder = getActionData();


        // isUploader() comes from the base class. An uploader loses the rename entry even when
        // edit rights are granted.
        boolean isUploader = isUploader();

        if (mSpace != null && mSpace.isArchived()) {

        }else {

            // Sharing requires being outside search mode, plus either re-share policy or ownership
            // by the current user.
            if (!mIsSearchMode &&(CompanySettingPolicy.getInstance().enableReShare() || UserInfoManager.isSelf(folder.Owner))) {
                items.add(new PopItem("共享", R.drawable.list_button_share, 1));
            }

            if (!mIsSearchMode)
                items.add(new PopItem(isOfflined ? "取消离线" : "离线", isOfflined ? R.drawable.list_button_unoffline : R.drawable.list_button_offline, 2));

            // canEdit() gates delete only inside a space with a positive id. With no space, or a
            // non-positive id, delete is always offered; for example, SpaceId 0 shows delete even
            // when canEdit() is false.
            if ((mSpace != null && mSpace.SpaceId > 0 && canEdit()) || mSpace == null || mSpace.SpaceId <= 0)
                items.add(new PopItem("删除", R.drawable.list_button_delete, 7));

            if (canEdit() && !isUploader) {
                items.add(new PopItem("重命名", R.drawable.list_button_rename, 5));
            }

            // The shortcut entry toggles its label and icon on the folder's current Shortcut flag.
            items.add(new PopItem(getActionData().Shortcut ? "取消快捷" : "设为快捷", getActionData().Shortcut ? R.drawable.list_button_unshortcut : R.drawable.list_button_shortcut, 9));
        }

        items.add(new PopItem("属性", R.drawable.list_button_info, 19));

        return items;
    }

    @Override
    public boolean useGridMode() {
        return mSpace == null || !mSpace.isArchived();
    }

    @Override
    public void setActionData(int position, RootFolder data) {
        // Passes straight to the base implementation with no extra handling.
        super.setActionData(position, data);
    }

    @Override
    public String getActionItemName(RootFolder data) {
        return data.Name;
    }
}
