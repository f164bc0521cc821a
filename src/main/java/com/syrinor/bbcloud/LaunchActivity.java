/*
 * Entry screen that holds startup until storage and phone-state permissions are granted, then
 * decides where to go. Once permissions are in place, init restores saved server addresses into
 * ServerInfo and either moves on at once or posts a delayed message. The handler for that message
 * first normalizes upload and sync records. A first launch goes to IndicatorActivity instead.
 * JumpActivity sends the user to LoginActivity when customization data is invalid or no user is
 * stored, otherwise to MainIndexAct, and finishes this screen in every case.
 */
package com.syrinor.bbcloud;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.syrinor.bbcloud.act.MainIndexAct;
import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.factory.CustomizationManager;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.utils.FileUtil;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.ZCYXUtil;
import com.syrinor.bbcloud.widget.DialogCreator;
import com.syrinor.lib.activity.XBaseActivity;
import com.syrinor.lib.utils.NetChecker;
import com.syrinor.lib.utils.PermissionUtil;

public class LaunchActivity extends XBaseActivity implements
		View.OnClickListener{
	/**
	 * Non-null only while a permission prompt is pending; dismissPermissionDialog resets it to
	 * null.
	 */
	private Dialog mDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.syrinor.yyt.R.layout.launch_activity);
		checkNeedPermission();
	}

	/**
	 * Storage is checked first, then phone state, and only the first missing group is prompted
	 * for; init runs only when all three permissions are held.
	 */
	private void checkNeedPermission() {
		if (!PermissionUtil.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				|| !PermissionUtil.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
			showPermissionDialog(getString(com.syrinor.yyt.R.string.permission_storage));
		}else if (!PermissionUtil.hasPermissions(this, Manifest.permission.READ_PHONE_STATE)) {
				showPermissionDialog(getString(com.syrinor.yyt.R.string.permission_device_info));
		} else {
			init();
		}
	}

	private void init(){
		// A shared file's path is parked in MainActivity's static UploadFile for the main screen
		// to pick up.
		if(Intent.ACTION_SEND.equals(getIntent().getAction())){
			MainActivity.UploadFile = FileUtil.getPathFromIntentClip(this, getIntent());
		}
		String requestUrl = SpUtil.readString("server_url", "");
		String fileUrl = SpUtil.readString("file_url", "");
		boolean isAlive = UserInfoManager.getInstance().isAlive();
		// When is_launched is false, no earlier launch was recorded, so the else branch routes to
		// IndicatorActivity and skips restoring the server values.
		if (SpUtil.readBoolean("is_launched", false)) {
			ServerInfo.REQUEST_URL = requestUrl;
			ServerInfo.FILE_URL = fileUrl;
			ServerInfo.LOGO = SpUtil.readString("logo_url", "");
			ServerInfo.LOGIN_BG = SpUtil.readString("login_bg", "");
			String spWebUrl = SpUtil.readString("web_url", "");
			// An empty saved web_url keeps the current ServerInfo.WEB_URL value rather than
			// blanking it.
			if (TextUtils.isEmpty(spWebUrl))
				spWebUrl = ServerInfo.WEB_URL;
			ServerInfo.WEB_URL = spWebUrl;
			if (isAlive){
				JumpActivity();
			} else {
				// Without a live session, message 0 reaches handleMessage after 1500 ms.
				getHandler().sendEmptyMessageDelayed(0, 1500);
			}
		} else {
			startActivity(new Intent(LaunchActivity.this,
					IndicatorActivity.class));
			finish();
		}
		// Runs on every path, including after finish() has been called.
		ZCYXUtil.delViewFileCache();

	}

	@Override
	public void handleMessage(Message msg) {
		// Record states are reset only when customization data is usable and a user is stored;
		// JumpActivity repeats the customization check to choose the target.
		boolean needRetry = CustomizationManager.getInstance().isCustomizationUser()
				&& !CustomizationManager.getInstance().checkLocalCustomizationValidate();
		if (!needRetry && UserInfoManager.getUser() != null)
			checkInitValue();
		JumpActivity();
	}

	private void checkInitValue() {
		// Online, failed sync items and unfinished uploads are put back to waiting; offline,
		// unfinished uploads are marked failed instead.
		if (NetChecker.getInstance().isNetworkAvailable(this)) {
			DaoFactory.getSyncDao().setAllFail2Wait();
			DaoFactory.getUploadDao().setAllUnSuccess2Waiting();
		} else {
			DaoFactory.getUploadDao().setAllUnSuccess2Fail();
		}
	}

	private void JumpActivity() {
		boolean needRetry = CustomizationManager.getInstance().isCustomizationUser()
				&& !CustomizationManager.getInstance().checkLocalCustomizationValidate();
		// Invalid local customization data forces a fresh login after the stored customization
		// version is reset.
		if(needRetry){
			ToastUtil.toast("定制数据丢失，请重新登录");
			CustomizationManager.getInstance().resetCustomizationVersion();
			startActivity(new Intent(LaunchActivity.this, LoginActivity.class));
		} else if (null != UserInfoManager.getUser()) {
			startActivity(new Intent(LaunchActivity.this, MainIndexAct.class));

		} else {
			startActivity(new Intent(LaunchActivity.this, LoginActivity.class));
		}
		finish();
	}

	/** Back from the settings page that confirm opened: the permissions are checked again. */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (mDialog != null) {
			dismissPermissionDialog();
			checkNeedPermission();
		}
	}

	private void showPermissionDialog(String permission) {
		mDialog = DialogCreator.createPermissionConfirmDialog(this, permission, this);
		mDialog.show();
	}

	private void dismissPermissionDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case com.syrinor.yyt.R.id.tvDlgConfirm:
				PermissionUtil.startAppSetting(this);
				break;
			// Cancel closes this entry screen, so startup ends without reaching init.
			case com.syrinor.yyt.R.id.tvDlgCancel:
				dismissPermissionDialog();
				finish();
				break;
			default:
				break;
		}

	}
}
