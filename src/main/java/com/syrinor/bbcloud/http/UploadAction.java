package com.syrinor.bbcloud.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.act.FolderSelectorAct;
import com.syrinor.bbcloud.adapter.Pre2UploadAdapter;
import com.syrinor.bbcloud.model.UploadFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.yyt.R;

import java.util.List;

/**
 * Uploads the files the user chose: a confirm dialog lists them (Pre2UploadAdapter) under the
 * target folder, and 确定 hands them to MainActivity.reqUploadFile. Built without a folder (the
 * main screen: a shared file, a notification), the target line opens FolderSelectorAct (2201);
 * files that already carry a folder keep it.
 */
public class UploadAction implements View.OnClickListener {
	/**
	 * Path of a file being picked for upload; MainActivity restores it after recreation.
	 */
	public static String upFilePath;

	private MainActivity act;
	private ZCYXFolder mFolder;
	private boolean mCanPickFolder;
	private List<UploadFile> mDatas;

	/**
	 * isRoot, spaceId and callBack are not needed here: the files already carry their space.
	 */
	public UploadAction(MainActivity act, ZCYXFolder folder, boolean isRoot, int spaceId, Object callBack) {
		this.act = act;
		this.mFolder = folder;
		this.mCanPickFolder = folder == null;
	}

	public void reqConfirmUploadFile(List<UploadFile> datas, ZCYXFolder folder, boolean showConfirm) {
		mDatas = datas;
		// A folder picked for earlier files is not kept.
		if (folder != null || mCanPickFolder) {
			mFolder = folder;
		}
		if (showConfirm) {
			showConfirm();
		} else {
			upload();
		}
	}

	private void showConfirm() {
		String target = mFolder != null ? mFolder.Name : hasOwnFolder() ? "原文件夹" : "请选择文件夹";
		Dialog dialog = act.getConfirmDialog("确认上传", "上传到：" + target, this);
		ListView lv = (ListView) dialog.findViewById(R.id.lvDlgMenu);
		lv.setAdapter(new Pre2UploadAdapter(act, mDatas));
		lv.setVisibility(View.VISIBLE);
		if (mCanPickFolder) {
			dialog.findViewById(R.id.tvDlgContent).setOnClickListener(this);
		}
		dialog.show();
	}

	private boolean hasOwnFolder() {
		return mDatas.get(0).rootFolderId > 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvDlgContent:
				act.startActivityForResult(new Intent(act, FolderSelectorAct.class), 2201);
				break;
			case R.id.tvDlgConfirm:
				if (mFolder == null && !hasOwnFolder()) {
					ToastUtil.toast("请选择上传位置");
					return;
				}
				act.dismissDialog();
				upload();
				break;
			default:
				act.dismissDialog();
				mDatas = null;
				break;
		}
	}

	/**
	 * The folder FolderSelectorAct picked for the files waiting in the confirm dialog; false when
	 * the result is not for this action.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != 2201 || mDatas == null) {
			return false;
		}
		if (resultCode == Activity.RESULT_OK) {
			mFolder = new ZCYXFolder();
			mFolder.TreeId = data.getIntExtra("tree_id", 0);
			mFolder.FolderId = data.getIntExtra("folder_id", 0);
			mFolder.Name = data.getStringExtra("title");
			showConfirm();
		}
		return true;
	}

	private void upload() {
		if (mFolder != null) {
			for (UploadFile file : mDatas) {
				file.rootFolderId = mFolder.TreeId;
				file.folderId = mFolder.FolderId;
			}
		}
		act.reqUploadFile(mDatas);
		mDatas = null;
	}
}
