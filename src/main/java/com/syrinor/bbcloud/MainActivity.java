/*
 * Abstract base for the main screens. It builds the shared layout, shows a banner while offline,
 * tracks network changes, and owns the popup dialogs that controllers ask for. Screen content is
 * driven through mControllerSwitcher, which receives lifecycle, back-key and activity-result
 * calls, while mContentViewSwitcher animates the views inside the content frame. Each dialog
 * getter dismisses whatever dialog mDialog holds and stores a newly built one, so at most one such
 * dialog exists at a time; the recorder dialog is kept in its own slot. Subclasses hook in through
 * onNetWorkChanged, updateSelectMode and the getters that return null here.
 */
package com.syrinor.bbcloud;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syrinor.bbcloud.act.BaseActivity;
import com.syrinor.bbcloud.act.MainIndexAct;
import com.syrinor.bbcloud.act.MsgFolderShareActivity;
import com.syrinor.bbcloud.adapter.listener.SecuritySelectListener;
import com.syrinor.bbcloud.broadcast.BroadcastRegistImpl;
import com.syrinor.bbcloud.controller.ControllerSwitcher;
import com.syrinor.bbcloud.controller.FolderLevelController;
import com.syrinor.bbcloud.controller.MainMoreController;
import com.syrinor.bbcloud.controller.ViewSwitcher;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.dialog.RecorderDialog;
import com.syrinor.bbcloud.dialog.RecorderDialog.RecordCallBack;
import com.syrinor.bbcloud.dialog.SecurityDialog;
import com.syrinor.bbcloud.factory.CustomizationManager;
import com.syrinor.bbcloud.http.UploadAction;
import com.syrinor.bbcloud.listener.AlertDialogManagerImpl;
import com.syrinor.bbcloud.listener.ArchiveDialogManager;
import com.syrinor.bbcloud.listener.CreateDialogManagerImpl;
import com.syrinor.bbcloud.listener.DialogManagerImpl;
import com.syrinor.bbcloud.listener.PermissionDialogManagerImpl;
import com.syrinor.bbcloud.listener.RenameDialogManagerImpl;
import com.syrinor.bbcloud.listener.SecritDialogManagerImpl;
import com.syrinor.bbcloud.model.UploadFile;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.polaris.FileObserver;
import com.syrinor.bbcloud.refresh.RefreshReceiverRegisterImpl;
import com.syrinor.bbcloud.service.EventsService;
import com.syrinor.bbcloud.service.UploadService;
import com.syrinor.bbcloud.sync.SyncReceiverRegisterImpl;
import com.syrinor.bbcloud.utils.FileUtil;
import com.syrinor.bbcloud.utils.LogUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.widget.CheckBox;
import com.syrinor.bbcloud.widget.DialogCreator;
import com.syrinor.bbcloud.widget.MainTouchLinearLayout;
import com.syrinor.bbcloud.widget.MainTouchLinearLayout.SwitchListener;
import com.syrinor.bbcloud.widget.NumberRadioButton;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.utils.NetChecker;

import java.util.List;

public abstract class MainActivity extends BaseActivity implements OnClickListener,
		BroadcastRegistImpl, SwitchListener, RefreshReceiverRegisterImpl,
		DialogManagerImpl, AlertDialogManagerImpl, PermissionDialogManagerImpl, ArchiveDialogManager, RenameDialogManagerImpl,CreateDialogManagerImpl,SecritDialogManagerImpl {
	private final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Receives back presses, resume and pause, and activity results for the current controller; it
	 * is created before the layout so it exists for every later callback.
	 */
	protected ControllerSwitcher mControllerSwitcher;
	@Resize(id = com.syrinor.yyt.R.id.content)
	private FrameLayout content;
	protected ViewSwitcher mContentViewSwitcher;

	@Resize(id = com.syrinor.yyt.R.id.llRoot)
	protected MainTouchLinearLayout mMainLinearLayout;
	@Resize(id = com.syrinor.yyt.R.id.rgButtons)
	protected RadioGroup rgButtons;
	@Resize(id = com.syrinor.yyt.R.id.rgSelectMenus)
	protected LinearLayout rgSelectMenus;
	@Resize(id = com.syrinor.yyt.R.id.vSpit)
	protected View vSpit;

	@Resize(enable = true, id = com.syrinor.yyt.R.id.llNetInfo)
	protected View vNetInfo;
	@Resize(enable = true, id = com.syrinor.yyt.R.id.rb1, textEnable = true)
	protected RadioButton rb1;
	@Resize(enable = true, id = com.syrinor.yyt.R.id.rb2, textEnable = true)
	protected NumberRadioButton rbMessage;

	@Resize(enable = true, id = com.syrinor.yyt.R.id.rb3, textEnable = true)
	protected RadioButton rb3;


	@Resize(enable = true, id = com.syrinor.yyt.R.id.rb4, textEnable = true)
	protected RadioButton rb4;

	@Resize(id = com.syrinor.yyt.R.id.cbAll)
	protected CheckBox cbAll;
	@Resize(enable = true, id = com.syrinor.yyt.R.id.tvBatchDel, onClick = true, textEnable = true)
	protected TextView tvBatchDel;
	@Resize(enable = true, id = com.syrinor.yyt.R.id.tvBatchRestore, onClick = true, textEnable = true)
	protected TextView tvBatchRestore;
	@Resize(enable = true, id = com.syrinor.yyt.R.id.tvOffline, onClick = true, textEnable = true)
	protected TextView tvOffline;
	@Resize(enable = true, id = com.syrinor.yyt.R.id.tvUnOffline, onClick = true, textEnable = true)
	protected TextView tvUnOffline;
	@Resize(enable = true, id = com.syrinor.yyt.R.id.tvNetINfo, textEnable = true)
	protected TextView tvNetInfo;
	/**
	 * Last known availability, set at creation and afterwards changed only by the network receiver
	 * when the network type changes.
	 */
	protected boolean mIsNetAvaliable = false;

	/**
	 * Network type seen at creation or at the last handled change; broadcasts that report the same
	 * type are ignored.
	 */
	protected int mInitNetwork;
	/**
	 * Static path of a file shared into the app, written by LaunchActivity on a send intent; empty
	 * when there is none.
	 */
	public static String UploadFile = "";
	/**
	 * The one dialog currently held; every getter below dismisses and replaces it, and
	 * dismissDialog resets it to null.
	 */
	private Dialog mDialog = null;
	private RecorderDialog mRecorderDialog = null;
	/**
	 * Time of the last back press that showed the minimize hint; a second press within
	 * DOUBLE_CLICK_EXIST_CONFIRM_TIME (2000 ms) goes to the home screen.
	 */
	private long mExitTime = 0;
	private long DOUBLE_CLICK_EXIST_CONFIRM_TIME = 2000;

	private final String NET_CHANGE_ACTION = ConnectivityManager.CONNECTIVITY_ACTION;
	private BroadcastReceiver mNetReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mControllerSwitcher = new ControllerSwitcher();
		setContentView(R.layout.activity_main);
		// getDeclaredFields returns only fields declared in MainActivity itself, so @Resize fields
		// added by subclasses are not handled by this call.
		LayoutUtils.reSize(this, this, MainActivity.class.getDeclaredFields());

		// init data
		mIsNetAvaliable = NetChecker.getInstance().isNetworkAvailable(this);
		mInitNetwork = NetChecker.getInstance().getNetType(this);
		// The offline banner is visible only when no network is available at creation.
		vNetInfo.setVisibility(mIsNetAvaliable ? View.GONE : View.VISIBLE);

		mContentViewSwitcher = new ViewSwitcher(this, content);
		mContentViewSwitcher.addAnimationListener(null);
		mMainLinearLayout.setSwitchListener(this);

		registNetBroadcast();
		// The bottom tab bar and its divider show only on MainIndexAct; other subclasses hide
		// them.
		boolean isIndex = (this instanceof MainIndexAct);
		rgButtons.setVisibility(isIndex ? View.VISIBLE : View.GONE);
		vSpit.setVisibility(isIndex ? View.VISIBLE : View.GONE);
	}

	@Override
	public void showSoftInput(EditText et) {
		super.showSoftInput(et);
	}

	@Override
	public void cancelSoftInput(EditText et) {
		super.cancelSoftInput(et);
	}

	public boolean isActioning(){
		return mContentViewSwitcher == null ? false : mContentViewSwitcher.isActioning();
	}

	@Override
	public void onBackPressed() {
		// Back presses are swallowed while a view switch is running.
		if (isActioning())
			return;

		// Only a result of 2 from the controller switcher leads to the exit logic; any other value
		// ends the method with no further action.
		int cmd = mControllerSwitcher.onBackpressed();
		if (cmd == 2) {

			// Example: a press at t=10000 stores mExitTime; a second press at t=11500 is 1500 ms
			// later, under 2000, so the app goes home and onHomeKey runs, while a second press at
			// t=12500 only restarts the window.
			if (System.currentTimeMillis() - mExitTime < DOUBLE_CLICK_EXIST_CONFIRM_TIME) {

				Utils.gotoHome();
				onHomeKey();
			} else {
				mExitTime = System.currentTimeMillis();
				ToastUtil.toast("再次点击最小化应用");
			}
		}

	}

	public void onPop(int pos){

	};

	@Override
	public View getCurrentView() {
		// Folder-level controllers supply their own current view; otherwise the content switcher's
		// view is used, or null before the switcher exists.
		return mControllerSwitcher.mController instanceof FolderLevelController ? (
				(FolderLevelController) mControllerSwitcher.mController).getCurrentView() :
				mContentViewSwitcher == null ? null : mContentViewSwitcher.getCurrentView();
	}

	@Override
	public Dialog getCreateFolderDialog(OnClickListener conListener) {
		// Dismissing clears mDialog, so the null check below always passes and a new input dialog
		// replaces the old one.
		if (mDialog != null)
			dismissDialog();
		if (mDialog == null)
			mDialog = DialogCreator.createInputDialog(this, conListener, "文件夹");
		return mDialog;
	}

	@Override
	public Dialog getArchiveReasionDialog(OnClickListener listener) {
		if (mDialog != null)
			dismissDialog();
		if (mDialog == null) {
			mDialog = DialogCreator.createInputDialog(this, listener,
					"请输入归档名称", "归档名称", true);
		}
		return mDialog;
	}

	public Dialog getCreateSpaceDialog(OnClickListener conListener) {
		if (mDialog != null)
			dismissDialog();
		if (mDialog == null)
			mDialog = DialogCreator.createInputDialog(this, conListener, "空间");
		return mDialog;
	}

	/**
	 * Shortcut that passes add=true.
	 */
	public  Dialog getCreateDialog(OnClickListener click, OnItemClickListener menuClick){
		return getCreateDialog(true, click,menuClick);
	}

	public Dialog getCreateDialog(boolean add,OnClickListener click, OnItemClickListener menuClick) {
		if (mDialog != null) {
			dismissDialog();
		}

		if (mDialog == null) {
			mDialog = DialogCreator.createDialog(this, add, click, menuClick);
		}
		return mDialog;
	}

	@Override
	public Dialog getRenameDialog(String title, String inputText, OnClickListener clickListener) {
		if (mDialog != null)
			dismissDialog();
		if (mDialog == null)
			mDialog = DialogCreator.createRenameDialog(this, title, inputText, clickListener);
		return mDialog;
	}

	@Override
	public Dialog getConfirmDialog(String title, String content,
			OnClickListener clickListener) {
		if (mDialog != null)
			dismissDialog();
		if (mDialog == null)
			mDialog = DialogCreator.createConfirmDialog(this, title, content,
					clickListener);
		return mDialog;
	}

	@Override
	public Dialog getProgressDialog(OnClickListener clickListener) {
		if (mDialog != null)
			dismissDialog();
		if (mDialog == null)
			mDialog = DialogCreator.createProgressDialog(this, "预览加载中...", clickListener);
		return mDialog;
	}

	public void updateProgress(ZCYXFile file){
		if (file != null && file.Length > 0) {
			// Percent done, truncated: 512 of 2048 bytes gives 51200 / 2048 = 25. A zero or
			// negative Length is skipped, which also avoids dividing by zero.
			long loadcount = file.dataTransported * 100 / file.Length;
			// The bar is looked up in whichever dialog is held, so it moves only when that dialog
			// contains a pbDlgPercent ProgressBar.
			if (mDialog != null) {
				ProgressBar pb = DialogCreator
						.getViewForCls(mDialog.getWindow(),
								com.syrinor.yyt.R.id.pbDlgPercent, ProgressBar.class);
				if (pb != null) {
					pb.setProgress((int) loadcount);
				}
			}
		}
	}

	public Dialog getDownloadDialog(String title) {
		if (mDialog != null)
			dismissDialog();
		if (mDialog == null)
			mDialog = DialogCreator.createDownloadDialog(this, title);
		return mDialog;
	}

	@Override
	public Dialog getAlertDialog(String title,
			OnClickListener clickListener) {
		if (mDialog != null)
			dismissDialog();
		if (mDialog == null)
			mDialog = DialogCreator.createAlertDialog(this, title, clickListener);
		return mDialog;
	}

	public Dialog getInfoDialog(String name, String size, String owner,
			OnClickListener clickListener) {
		if (mDialog != null)
			dismissDialog();
		if (mDialog == null)
			mDialog = DialogCreator.createInfoDialog(this, name, size, owner,
					clickListener);
		return mDialog;
	}

	@Override
	public Dialog getArchiveDialog(String title, String content,
			OnClickListener clickListener){
		if (mDialog != null)
			dismissDialog();
		if (mDialog == null)
			mDialog = DialogCreator.createArchiveDialog(this, title, content, clickListener);
		return mDialog;
	}

	@Override
	public Dialog getSecretDialog(SecuritySelectListener listener,ZCYXFile file) {
		if (mDialog != null)
			dismissDialog();
		if (mDialog == null) {
			// The boolean passed in is whether the file already has a FileSecurityLevel; the
			// result is cast to SecurityDialog so the listener can be attached.
			mDialog = DialogCreator.createSecretDialog(this, file.TreeId, (file.FileSecurityLevel !=null ? true: false));
			((SecurityDialog)mDialog).setSecurityListener(listener);
		}

		return mDialog;
	}

	public Dialog getAttrInfoDialog(ZCYXFile file) {
		if (mDialog != null)
			dismissDialog();
		if (mDialog == null) {
			mDialog = DialogCreator.createAttrInfoDialog(this, file);
		}

		return mDialog;
	}

	public RecorderDialog getRecordDialog(RecordCallBack callBack) {
		// Same replace pattern as mDialog, but in the separate recorder slot, so a recorder can
		// coexist with an ordinary dialog.
		if (mRecorderDialog != null)
			dismissRecorder();
		if (mRecorderDialog == null) {
			mRecorderDialog = new RecorderDialog(this, callBack);
		}

		return mRecorderDialog;
	}

	@Override
	public Dialog getPermissionDialog(String permission, OnClickListener clickListener){
		if (mDialog != null)
			dismissDialog();
		// Unlike the other getters this one builds without a null check; the outcome is the same,
		// since mDialog was just cleared.
		mDialog = DialogCreator.createPermissionConfirmDialog(this, permission, clickListener);
		return mDialog;
	}

	@Override
	public void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}

	private void dismissRecorder() {
		if (mRecorderDialog != null && mRecorderDialog.isShowing()) {
			mRecorderDialog.dismiss();
		}
		mRecorderDialog = null;
	}

	/**
	 * The upload record is saved through the DAO before the service is started with it.
	 */
	public void reqUploadFile(UploadFile files) {
		DaoFactory.getUploadDao().save(files);
		UploadService.start(mContext, files);
	}

	public void reqUploadFile(List<UploadFile> files) {
		// An empty or missing list starts no service and only shows a hint toast.
		if (!Utils.isListEmpty(files)) {
			for (UploadFile file : files) {
				DaoFactory.getUploadDao().save(file);
			}
			UploadService.start(mContext, files);
		} else {
			ToastUtil.toast("请选择需要上传的文件");
		}
	}

	@Override
	protected void onDestroy() {
		// Both dialog slots are dismissed before the activity is torn down so none stays attached
		// to its window.
		dismissDialog();
		dismissRecorder();
		EventsService.stop(this);
		FileObserver.getInstance().onDestory();
		super.onDestroy();
		LogUtil.d("on destory in MainActivity");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// Request 1101 finishes this screen when the result's data extra equals 1.
				case 1101:
					if (data != null) {
						boolean finish = data.getIntExtra("data", 0) == 1;
						if (finish)
							finish();
					}
					break;
				case 2201:
					mControllerSwitcher.onActivityResult(requestCode, resultCode,
							data);
					break;
				// Returning from the shared-folder view switches to the first tab by clicking rb1.
				case MsgFolderShareActivity.VIEW_SHARE_FOLDER_REQ_CODE:
					rb1.performClick();
					break;
				default:
					mControllerSwitcher.onActivityResult(requestCode, resultCode,
							data);
					break;
			}
		} else if (requestCode != 1102
				&& resultCode == RESULT_CANCELED) {
			if(requestCode == 1103){
				// For 1103 a cancel still counts as success when the file observer is in use and
				// its file exists with content; the path is then forwarded to the controller as
				// RESULT_OK under file_path. The observer is closed either way.
				if(FileObserver.getInstance().isUsing() && !TextUtils.isEmpty(FileObserver.getInstance().getFilePath()) && FileUtil.isFileHasContent(FileObserver.getInstance().getFilePath())){
					Intent intent = new Intent();
					intent.putExtra("file_path", FileObserver.getInstance().getFilePath());
					mControllerSwitcher.onActivityResult(requestCode, RESULT_OK, intent);
				}
				FileObserver.getInstance().onClose();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mControllerSwitcher.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// On returning to this screen, invalid customization data sends the user back to login
		// after the stored version is reset, as at launch.
		boolean needRetry = CustomizationManager.getInstance().isCustomizationUser()
				&& !CustomizationManager.getInstance().checkLocalCustomizationValidate();
		if(needRetry){
			ToastUtil.toast("定制数据丢失，请重新登录");
			CustomizationManager.getInstance().resetCustomizationVersion();
			Utils.go2Login(this, LoginActivity.class,true,false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mControllerSwitcher.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// UploadAction.upFilePath is filled from the saved file_path entry only when it is empty.
		if (TextUtils.isEmpty(UploadAction.upFilePath))
			UploadAction.upFilePath = savedInstanceState.getString("file_path", "")
					+ "";
	}

	/**
	 * Base implementations of these two getters return null.
	 */
	public List getFolderNames() {
		return null;
	}

	public SyncReceiverRegisterImpl getSyncRegister() {
		return null;
	}

	public RefreshReceiverRegisterImpl getRefreshRegisterImpl() {
		return this;
	}

	/**
	 * The base version only shows or hides the batch menu; the counts are not used here.
	 */
	public void updateSelectMode(boolean isSelect, int selectCount, int selectOfflineCount) {
		rgSelectMenus.setVisibility(isSelect ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean canSwitchView() {
		// A switch is allowed only when the switcher exists, holds a view and is not
		// mid-animation.
		return mContentViewSwitcher != null && mContentViewSwitcher.hasChild() && !mContentViewSwitcher.isActioning();
	}

	private void registNetBroadcast() {
		mNetReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction() == NET_CHANGE_ACTION) {
					int netType = NetChecker.getInstance().getNetType(
							MainActivity.this);
					// Broadcasts that leave the network type unchanged are ignored; otherwise the
					// banner, the subclass hook and the stored state are updated, and mInitNetwork
					// becomes the new baseline.
					if (netType != mInitNetwork) {
						boolean isNetAvailable = NetChecker.getInstance()
								.isNetworkAvailable(MainActivity.this);
						// 更多页面不显示网络断开信息
						if(mControllerSwitcher.mController instanceof MainMoreController) {
							vNetInfo.setVisibility(View.GONE);
						} else {
							vNetInfo
									.setVisibility(isNetAvailable ? View.GONE
											: View.VISIBLE);
						}
						// onNetWorkChanged runs before mIsNetAvaliable is overwritten, so a
						// subclass can still compare against the old value.
						onNetWorkChanged(isNetAvailable);
						mIsNetAvaliable = isNetAvailable;
						mInitNetwork = netType;
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter(NET_CHANGE_ACTION);
		registBroadCast(mNetReceiver, filter);
	}

	/**
	 * Empty hook, called by the network receiver when the network type changes.
	 */
	public void onNetWorkChanged(boolean netAvaliable){

	}
}
