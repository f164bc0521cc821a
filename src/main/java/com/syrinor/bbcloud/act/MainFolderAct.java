package com.syrinor.bbcloud.act;

import android.app.Activity;
import android.content.Intent;

import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.model.ZCYXFolder;

/**
 * The folder screen: a space's root folders, or a folder's contents when one is given.
 */
public class MainFolderAct extends MainActivity {

	/**
	 * folder may be null (then the space's root folders show).
	 */
	public static void start(Activity act, ZCYXFolder folder, Space space, int shareType) {
		Intent intent = new Intent(act, MainFolderAct.class);
		intent.putExtra("folder", folder);
		intent.putExtra("space", space);
		intent.putExtra("share_type", shareType);
		act.startActivity(intent);
	}

	// TODO #6: onCreate shows the levels (FolderLevelController through mContentViewSwitcher)
	// from the "folder", "space" and "share_type" extras.

	@Override
	public void onBackPressed() {
		// TODO #6: Back pops a folder level first.
		finish();
	}
}
