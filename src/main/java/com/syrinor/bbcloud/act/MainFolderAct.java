/*
 * Hosts a FolderLevelController in MainActivity's switchers: the controller is built from the
 * intent's space and share type, switched in, and then given the starting folder. Back, breadcrumb
 * pops, select-all and the batch buttons are all handed to the controller. A SyncReceiver
 * registered for the screen's life turns sync broadcasts into opening a downloaded file, updating
 * a row's progress, or reloading the level.
 */
package com.syrinor.bbcloud.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.broadcast.SyncReceiver;
import com.syrinor.bbcloud.broadcast.SyncReceiverHandler;
import com.syrinor.bbcloud.controller.FolderLevelController;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.sync.SyncReceiverRegisterImpl;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.ZCYXActUtil;
import com.syrinor.bbcloud.utils.ZCYXUserAction;
import com.syrinor.yyt.R;

import java.util.List;

/**
 * The folder screen: a space's root folders, or a folder's contents when one is given.
 */
public class MainFolderAct extends MainActivity implements SyncReceiverHandler, SyncReceiverRegisterImpl {
	private FolderLevelController mLevels;
	private SyncReceiver mSyncReceiver;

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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLevels = new FolderLevelController(this, mContentViewSwitcher,
				(Space) getIntent().getSerializableExtra("space"), getIntent().getIntExtra("share_type", 0));
		mControllerSwitcher.switchController(mLevels);
		// A null folder extra is pushed as is, which per start's contract shows the space's root
		// folders.
		mLevels.push((ZCYXFolder) getIntent().getSerializableExtra("folder"));
		cbAll.setOnClickListener(this);
		mSyncReceiver = new SyncReceiver(this);
		mSyncReceiver.regist(this);
	}

	@Override
	protected void onDestroy() {
		// Unregistering before the controller is destroyed means no later sync broadcast can call
		// onRefresh on a destroyed controller.
		mSyncReceiver.unRegist(this);
		mLevels.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back pops a folder level first.
		if (isActioning()) {
			return;
		}
		// Only a return of 2 from the controller closes the screen; any other value leaves it
		// open.
		if (mLevels.onBackPressed() == 2) {
			finish();
		}
	}

	@Override
	public List getFolderNames() {
		return mLevels.getFolderNames();
	}

	@Override
	public void onPop(int pos) {
		mLevels.popTo(pos);
	}

	public List<ZCYXFile> getLevelFiles() {
		return mLevels.getFiles();
	}

	@Override
	public void updateSelectMode(boolean isSelect, int selectCount, int selectOfflineCount) {
		super.updateSelectMode(isSelect, selectCount, selectOfflineCount);
		if (!isSelect) {
			// Leaving select mode also unticks select-all, so it does not stay checked into the
			// next selection.
			cbAll.setChecked(false);
		}
		tvBatchDel.setEnabled(selectCount > 0);
		tvBatchRestore.setVisibility(ZCYXUserAction.isShowDelItem() ? View.VISIBLE : View.GONE);
		tvBatchRestore.setEnabled(selectCount > 0);
		// Offline needs a selected item not yet offline: 3 selected with 3 offline disables it, 3
		// selected with 1 offline enables it; un-offline needs at least one offline item.
		tvOffline.setEnabled(selectCount > selectOfflineCount);
		tvUnOffline.setEnabled(selectOfflineCount > 0);
	}

	@Override
	public void onClick(View v) {
		if (v == cbAll) {
			mLevels.checkAll(cbAll.isChecked());
		} else {
			// Every other click is treated as a batch button and passed to the controller by its
			// view id.
			mLevels.onBatch(v.getId());
		}
	}

	@Override
	public void onReceiveSync(int syncType, int syncTaskId, int syncKey, boolean isDownload,
			boolean singleTaskFinish, boolean allTaskFinish, Object data) {
		// Task 1 is a file downloaded to view: open it, or toast when broken. Task 2 is an offline
		// copy done: its row shows the new state.
		if (isDownload && data instanceof ZCYXFile && syncTaskId == 1) {
			ZCYXFile fsi = (ZCYXFile) data;
			if (fsi.isBroken) {
				ToastUtil.toast(getResources().getString(R.string.download_file_broken));
			} else {
				ZCYXActUtil.openZCYXFile(this, fsi, syncTaskId);
			}
			// The progress dialog is dismissed whether the file opened or was broken.
			dismissDialog();
		} else if (isDownload && data instanceof ZCYXFile) {
			updateProgress((ZCYXFile) data);
			if (syncTaskId == 2) {
				mLevels.onRefresh();
			}
		} else if (syncTaskId == 7) {
			// An upload finished: the level shows its file.
			mLevels.onRefresh();
		}
	}
}
