package com.syrinor.bbcloud.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.act.FolderSelectorAct;
import com.syrinor.bbcloud.adapter.Pre2UploadAdapter;
import com.syrinor.bbcloud.dialog.RecorderDialog;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.model.UploadFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.utils.FileUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.yyt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads the files the user chose: the add menu's upload choices open the pickers (101 files or
 * a picture, 102 the camera, 104 the recorder app) or RecorderDialog; a confirm dialog lists the
 * files (Pre2UploadAdapter) under the target folder, and 确定 hands them to
 * MainActivity.reqUploadFile. Built without a folder (the main screen: a shared file, a
 * notification), the target line opens FolderSelectorAct (2201); files that already carry a folder
 * keep it.
 */
public class UploadAction implements View.OnClickListener {
	/**
	 * Path of a file being picked for upload; MainActivity restores it after recreation.
	 */
	public static String upFilePath;

	private MainActivity act;
	private ZCYXFolder mFolder;
	private boolean mCanPickFolder;
	private int mSpaceId;
	private List<UploadFile> mDatas;

	/**
	 * spaceId is the space of the files picked here; isRoot and callBack are not needed.
	 */
	public UploadAction(MainActivity act, ZCYXFolder folder, boolean isRoot, int spaceId, Object callBack) {
		this.act = act;
		this.mFolder = folder;
		this.mCanPickFolder = folder == null;
		this.mSpaceId = spaceId;
	}

	/**
	 * An upload row of the add menu (MainActivity.getCreateDialog), by its label.
	 */
	public void onUploadChoice(String label) {
		if ("上传图片".equals(label)) {
			Utils.startChoosePic(act);
		} else if ("拍照上传".equals(label)) {
			upFilePath = Utils.startCamera(act);
		} else if ("录音上传".equals(label)) {
			act.getRecordDialog(new RecorderDialog.RecordCallBack() {
				@Override
				public void onRecordFinish(String path) {
					reqConfirmUploadFile(one(path), null, true);
				}
			}).show();
		} else if ("上传文件".equals(label)) {
			Utils.startChooseFile(act);
		}
	}

	private List<UploadFile> one(String path) {
		List<UploadFile> datas = new ArrayList<UploadFile>();
		datas.add(new UploadFile(path, 0, 0, FileUtil.getFileNameWithOutSubfix(path), mSpaceId));
		return datas;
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
	 * The pickers' files, or the folder FolderSelectorAct picked for the files waiting in the
	 * confirm dialog; false when the result is not for this action.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if ((requestCode == 101 || requestCode == 104) && resultCode == Activity.RESULT_OK) {
			Space space = new Space();
			space.SpaceId = mSpaceId;
			reqConfirmUploadFile(Utils.getFileListByIntentReq(act, data, space,
					mFolder != null ? mFolder : new ZCYXFolder()), null, true);
			return true;
		}
		if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
			reqConfirmUploadFile(one(upFilePath), null, true);
			return true;
		}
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
