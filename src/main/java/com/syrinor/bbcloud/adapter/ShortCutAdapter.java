/*
 * Shows shortcut folders in the shared file-row layout of SimpleFileInfoAdapter, with a folder
 * icon, the shortcut name and the size view hidden. The icon depends on whether the shortcut's
 * root folder belongs to the logged-in user and on the shortcut's sharing flags. Without a root
 * folder, the plain list_folder1 icon is used.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.view.View;

import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.ShortCutFolder;
import com.syrinor.bbcloud.utils.FileDrawbleParse;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.yyt.R;

public class ShortCutAdapter extends SimpleFileInfoAdapter<ShortCutFolder> {

    public ShortCutAdapter(Context context) {
        super(context);
    }
    @Override
    protected void bindData(ShortCutFolder item, int position, ViewModel vm) {
        vm.getViewForResIv(R.id.list_folder_img).setImageResource(getImageResource(item));
        vm.getViewForResTv(com.syrinor.bbcloud.R.id.title).setText(item.Name);
        vm.getViewForResTv(R.id.tvSize).setVisibility(View.GONE);
    }

    /**
     * Casts obj to ShortCutFolder, so any other type throws ClassCastException. Sharing through
     * the parent or through the root folder both count as parent sharing.
     */
    int getImageResource(Object obj) {
        int ret = R.drawable.list_folder1;
        RootFolder rootFolder;
        if ((rootFolder = ((ShortCutFolder) obj).RootFolder) != null) {
            boolean isMyFolder = isMyFolder(rootFolder);
            ShortCutFolder sFolder = (ShortCutFolder) (obj);
            ret = getFolderIcon((sFolder.ParentShared || sFolder.RootFolderShare), sFolder.Shared, isMyFolder);
        }
        return ret;
    }

    private boolean isMyFolder(RootFolder item) {
        // Returns true only when a user is logged in, the folder has an owner, and the ids match.
        // A user without ClientOwner gets -1 as id.
        boolean ret = false;
        if (UserInfoManager.getUser() != null) {
            int userId = UserInfoManager.getUser().ClientOwner == null ? -1 : UserInfoManager.getUser().ClientOwner.UserId;
            if (item.Owner != null) {
                ret = (userId == item.Owner.UserId);
            }
        }
        return ret;
    }

    /**
     * 自身共享: 我的 2, 他人的 1
     * 父目录共享: 我的 5, 他人的 4
     * 其他: 我的 0, 他人的 3
     */
    private int getFolderIcon(boolean isParentShared, boolean isSelfShared, boolean isMyFolder) {
        int ret;
        // Direct sharing takes precedence over parent sharing. For example, a folder that is not
        // shared itself, is shared by its parent, and belongs to someone else gives type 4.
        if (isSelfShared) {
            ret = FileDrawbleParse.getResByName("dir", isMyFolder ? 2 : 1);
        } else {
            ret = FileDrawbleParse.getResByName("dir", isParentShared ? (isMyFolder ? 5 : 4) : (isMyFolder ? 0 : 3));
        }
        return ret;
    }
}
