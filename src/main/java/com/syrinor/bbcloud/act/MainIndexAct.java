/*
 * Hosts the app's home screen. A bottom radio group switches among four lazily created tab
 * controllers, shown through the inherited content and controller switchers. onCreate starts the
 * policy, company-setting and user-info refreshes and the update check, starts the upload and
 * events services, registers the sync, upload and message receivers and binds the push alias;
 * onDestroy stops the refreshes and unregisters. Sync, upload and message broadcasts come back
 * through the handler callbacks, and network changes restart sync and upload. Uploads offered from
 * intents or a shared file all go through one lazily created UploadAction.
 */
package com.syrinor.bbcloud.act;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;

import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.broadcast.BroadcastRegistImpl;
import com.syrinor.bbcloud.broadcast.JPushReceiver;
import com.syrinor.bbcloud.broadcast.MessageReceiver;
import com.syrinor.bbcloud.broadcast.MessageReceiverHandler;
import com.syrinor.bbcloud.broadcast.SyncReceiver;
import com.syrinor.bbcloud.broadcast.SyncReceiverHandler;
import com.syrinor.bbcloud.broadcast.UploadReceiver;
import com.syrinor.bbcloud.broadcast.UploadReceiverHandler;
import com.syrinor.bbcloud.config.ConstData;
import com.syrinor.bbcloud.controller.MainFileController;
import com.syrinor.bbcloud.controller.MainMessageController;
import com.syrinor.bbcloud.controller.MainMoreController;
import com.syrinor.bbcloud.controller.MainYYTController;
import com.syrinor.bbcloud.controller.UpdateApkController;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.factory.CustomizationManager;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.http.UploadAction;
import com.syrinor.bbcloud.model.UploadFile;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.policy.CompanySettingPolicy;
import com.syrinor.bbcloud.policy.PolicyManager;
import com.syrinor.bbcloud.policy.UserInfoUpdater;
import com.syrinor.bbcloud.service.EventsService;
import com.syrinor.bbcloud.service.SyncService;
import com.syrinor.bbcloud.service.UploadService;
import com.syrinor.bbcloud.sync.SyncChecker;
import com.syrinor.bbcloud.sync.SyncReceiverRegisterImpl;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.TokenManager;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.utils.ZCYXActUtil;
import com.syrinor.bbcloud.utils.ZCYXUtil;
import com.syrinor.lib.utils.NetChecker;
import com.syrinor.yyt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页.
 */
public class MainIndexAct extends MainActivity implements MessageReceiverHandler,
    RadioGroup.OnCheckedChangeListener, SyncReceiverHandler,
    SyncReceiverRegisterImpl, UploadReceiverHandler, BroadcastRegistImpl
{
    /**
     * Each tab controller field stays null until its tab is first opened, which is why onDestroy
     * null-checks the ones it tears down.
     */
    protected MainFileController mMainFile;
    private MainMoreController mMainMoreController;
    private MainMessageController mMessageController;
    /**
     * Created by the first update check result; while it reports an update in progress, back
     * presses go to it.
     */
    private UpdateApkController mUpdateApkController;
    private MainYYTController mMainYYTController;
    private boolean wait2UpdateCustomization = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // True when the guide page has not been shown yet.
        wait2UpdateCustomization = !SpUtil.isGuidePageShowed();
        rgButtons.setOnCheckedChangeListener(this);
        // Tab rb1 is styled and its controller shown explicitly, because setting the listener does
        // not invoke it for the current state.
        updateRgButtonStyle(R.id.rb1);
        onClickYYT();
        // When the session must be renewed, every refresh waits until the forced token update
        // returns; otherwise they all start at once.
        if (ConstData.NEED_UPDATE_SESSION) {
            TokenManager.getInstance().forceUpdateToken(this, false, new TokenManager
                .TokenResultImpl()
            {
                @Override
                public void onResult(String token) {
                    PolicyManager.getInstance().startRefreshInterval(true);
                    CompanySettingPolicy.getInstance().startRefreshInterval(true);
                    UserInfoUpdater.getInstance().updateUserInfoFromNet(mUpdateApkListener);
                    if (mContentViewSwitcher != null && mControllerSwitcher.mController != null) {
                        mControllerSwitcher.mController.onRefresh();
                    }
                    // The forced-passcode check runs only after the policy refresh answers,
                    // whether or not isSucc is true.
                    PolicyManager.getInstance().refresh(new PolicyManager.CallBack() {
                        @Override
                        public void onReceiveCustomization(boolean isSucc) {
                            checkShouldForce2SetPasscode();
                        }
                    });
                    // In this branch the upload service starts only on Wi-Fi (see
                    // startUploadService), while the else branch starts it unconditionally.
                    startUploadService();
                }
            });
            // Cleared right after the request is issued rather than in the callback, so any later
            // onCreate takes the else branch even before the token result arrives.
            ConstData.NEED_UPDATE_SESSION = false;
        }
        else {
            PolicyManager.getInstance().startRefreshInterval(false);
            CompanySettingPolicy.getInstance().startRefreshInterval(false);
            UserInfoUpdater.getInstance().updateUserInfoFromNet(mUpdateApkListener);
            if (mContentViewSwitcher != null && mControllerSwitcher.mController != null) {
                mControllerSwitcher.mController.onRefresh();
            }
            checkShouldForce2SetPasscode();
            UploadService.start(this, DaoFactory.getUploadDao().getAllWaitingItem());
        }
        EventsService.start(this, 0);

        registSyncBroadCast();
        registUploadBroadCast();
        registMessageBroadCast();

        JPushInterface.onResume(this);
        // The alias joins the enterprise code, company id and owner id behind the letters E, C and
        // U; for example 12, 3 and 45 give E12C3U45.
        String alias = "E" + UserInfoManager.getJPushEnterpriceCode() + "C"
            + CompanySettingPolicy.getInstance().getCompanyId() + "U"
            + UserInfoManager.getOwnerId();
        JPushInterface.setAlias(this, alias, null);

        // The checker is run again later on network changes and on sync broadcasts with task id 7.
        mSyncChecker = new SyncChecker(this, this);
        mSyncChecker.check();
        // An upload request carried by the launching intent is handled the same way as one
        // arriving in onNewIntent.
        checkUpload(getIntent());
        checkPasscode(true);

        if (!SpUtil.isNoticeOpened()) {
            JPushReceiver.setEnableNotice();
        }

        // Tab rb3, which opens the file controller, is hidden for non-company accounts and for
        // customization users.
        if (!UserInfoManager.isCompanyAccount() || CustomizationManager.getInstance().isCustomizationUser()) {
            rb3.setVisibility(View.GONE);
        }

        vNetInfo.setVisibility(View.GONE);
    }

    /**
     * Consumes the static flag: the forced passcode screen opens at most once per raised flag,
     * because the flag is reset whether or not it was set.
     */
    void checkShouldForce2SetPasscode() {
        if (shouldForce2SetPasscode) {
            PasswordConfirmActivity.startForceSet();
        }
        shouldForce2SetPasscode = false;
    }

    /**
     * Static, so every instance shares it; it is read and cleared here by
     * checkShouldForce2SetPasscode.
     */
    public static boolean shouldForce2SetPasscode = false;

    @Override
    protected void onRestart() {
        super.onRestart();
        // Repeats the notice check from onCreate each time the activity comes back from being
        // stopped.
        if (!SpUtil.isNoticeOpened()) {
            JPushReceiver.setEnableNotice();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Value 19999 switches to the message tab and styles rb2, and 10004 routes to checkUpload;
        // anything else, including a missing extra (0), is ignored.
        int action = intent.getIntExtra("notify_action", 0);
        switch (action) {
            case 19999:
                onClickMsg();
                updateRgButtonStyle(R.id.rb2);
                break;
            case 10004:
                checkUpload(intent);
                break;
        }
    }

    /**
     * Returns true for any intent whose notify_action is 10004, even when its data list is empty
     * or missing; confirmation is requested only for a non-empty list.
     */
    public boolean checkUpload(Intent intent) {
        boolean isReq = false;
        if (intent != null) {
            int action = intent.getIntExtra("notify_action", 0);
            if (action == 10004) {
                List<UploadFile> datas = (List<UploadFile>) intent.getSerializableExtra("data");
                if (!Utils.isListEmpty(datas)) {
                    getUploadAction().reqConfirmUploadFile(datas, null, true);
                }
                isReq = true;
            }
        }
        return isReq;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A file shared into the app (LaunchActivity parked its path) is offered for upload once.
        if (!TextUtils.isEmpty(MainActivity.UploadFile)) {
            List<UploadFile> datas = new ArrayList<UploadFile>();
            datas.add(new UploadFile(MainActivity.UploadFile, 0, 0, null, 0));
            MainActivity.UploadFile = "";
            getUploadAction().reqConfirmUploadFile(datas, null, true);
        }
    }

    @Override
    public void onBackPressed() {
        // While the update controller reports an update in progress, back is handed to it instead
        // of closing the activity.
        if (mUpdateApkController != null && mUpdateApkController.isUpdating()) {
            mUpdateApkController.onBackPressed();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The upload action, once created, gets the first look at every result, and a result it
        // consumes is not passed on.
        if (mUploadAction != null && mUploadAction.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        switch (requestCode) {
            // These request codes are forwarded to the controller switcher for the active tab
            // controller; any other code goes to the base class.
            case 20:
            case 101:
            case 102:
            case 104:
                if (mControllerSwitcher != null) {
                    mControllerSwitcher.onActivityResult(requestCode, resultCode, data);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Time of the last handled network change, used to drop events that arrive within 100 ms of
     * it.
     */
    private long lastCheckTime;

    @Override
    protected void onDestroy() {
        // Stops the interval refreshes started in onCreate, overwrites the push alias set there
        // and clears shown notifications.
        PolicyManager.getInstance().stopRefreshInterval();
        CompanySettingPolicy.getInstance().stopRefreshInterval();
        JPushInterface.setAlias(this, "", null);
        JPushInterface.clearAllNotifications(this);

        if (mMainFile != null) {
            mMainFile.onDestroy();
        }
        if (mMainMoreController != null) {
            mMainMoreController.onDestroy();
        }
        if (mMessageController != null) {
            mMessageController.onDestroy();
        }
        mSyncChecker = null;
        messageReceiver.unRegist(this);
        unRegistSyncBroadCast();
        unRegistUploadBroadCast();
        super.onDestroy();
    }

    @Override
    public void onNetWorkChanged(boolean isAvaliable) {
        // Throttle: with a change handled at t=1000 ms, one at t=1050 is dropped and one at t=1100
        // is processed, since 1100-1000 reaches 100.
        if (System.currentTimeMillis() - lastCheckTime >= 100) {
            lastCheckTime = System.currentTimeMillis();
            int type = NetChecker.getInstance().getNetType(this);
            switch (type) {
                // A type of -1 from the net checker stops both services without restarting them.
                case -1:
                    SyncService.stop(this);
                    UploadService.stop(this);
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_WIFI:
                    // On mobile or Wi-Fi, both services are stopped, unfinished items are reset to
                    // waiting, sync is checked again and upload restarts, the last only on Wi-Fi.
                    SyncService.stop(this);
                    UploadService.stop(this);
                    setAllNetAction2WaitStatus();
                    mSyncChecker.check();
                    startUploadService();
                    break;
                default:
                    break;
            }
            // The network banner is kept hidden while the file controller is active.
            if (mControllerSwitcher.mController instanceof MainFileController) {
                vNetInfo.setVisibility(View.GONE);
            }
        }
    }

    private void startUploadService() {
        // Uploads start only while Wi-Fi is available; on mobile data the waiting items are left
        // waiting.
        if (NetChecker.getInstance().isWifiAvailable(this)) {
            UploadService.start(this, DaoFactory.getUploadDao().getAllWaitingItem());
        }
    }

    private void setAllNetAction2WaitStatus() {
        // Resets failed sync items and unsuccessful uploads to waiting, so getAllWaitingItem in
        // startUploadService includes the reset uploads.
        DaoFactory.getSyncDao().setAllFail2Wait();
        DaoFactory.getUploadDao().setAllUnSuccess2Waiting();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the bottom group restyles the tabs; the tab switch below runs for any group that
        // reports to this listener.
        if (group.getId() == R.id.rgButtons) {
            updateRgButtonStyle(checkedId);
        }
        switch (checkedId) {
            case R.id.rb1:
                onClickYYT();
                break;
            case R.id.rb2:
                onClickMsg();
                break;
            case R.id.rb3:
                onClickIndex();
                break;
            case R.id.rb4:
                onClickSetUp();
                break;
        }
        // The no-network banner never shows on rb4 or over the file controller; on the other tabs
        // it follows mIsNetAvaliable.
        if (checkedId == R.id.rb4 || mControllerSwitcher.mController instanceof MainFileController) {
            vNetInfo.setVisibility(View.GONE);
        }
        else {
            vNetInfo.setVisibility(mIsNetAvaliable ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Passed to both updateUserInfoFromNet calls in onCreate; every check result, with or without
     * net data, goes to the update controller.
     */
    private UserInfoUpdater.UpdateApkListener mUpdateApkListener = new UserInfoUpdater.UpdateApkListener() {
        @Override
        public void onCheck(boolean hasNetData, String url, boolean forceUpdate) {
            showUpdateController(url, forceUpdate);
        }
    };

    /**
     * 显示更新对话框.
     *
     * @param url         the url
     * @param forceUpdate the force update
     */
    private void showUpdateController(String url, boolean forceUpdate) {
        // One controller is created on the first result and reused for later ones.
        if (mUpdateApkController == null) {
            mUpdateApkController = new UpdateApkController(this);
        }
        mUpdateApkController.ReqUpdate(url, forceUpdate);
    }

    /**
     * Unread count last received from the message receiver, decremented locally by
     * decreaseMsgSizeOnView.
     */
    private int mSize = 0;

    @Override
    public void onReceiveMessageUpdate(int newCount) {
        // The badge is updated in every case; the message controller is notified only when it
        // already exists.
        rbMessage.setNumber(newCount);
        mSize = newCount;
        if (mMessageController != null) {
            mMessageController.onReceiveMsg();
        }
    }

    @Override
    public void onNotifyMessageClicked() {
        // Clicking rb2 goes through onCheckedChanged, which styles the tab and opens the message
        // controller.
        rbMessage.performClick();
    }

    public void decreaseMsgSizeOnView() {
        mSize--;
        rbMessage.setNumber(mSize);
    }

    /**
     * The view switcher and the controller switcher are switched together to the same controller,
     * the same pattern every tab method follows.
     */
    public void onClickMsg() {
        if (mMessageController == null) {
            mMessageController = new MainMessageController(this);
        }
        mContentViewSwitcher.switchView(mMessageController);
        mControllerSwitcher.switchController(mMessageController);
    }

    public void onClickSetUp() {
        if (mMainMoreController == null) {
            mMainMoreController = new MainMoreController(this);
        }
        mContentViewSwitcher.switchView(mMainMoreController);
        mControllerSwitcher.switchController(mMainMoreController);
    }

    private void onClickIndex() {
        // The controller loads its rows each time it is switched to (onResume).
        if (mMainFile == null) {
            mMainFile = new MainFileController(this);
        }
        mContentViewSwitcher.switchView(mMainFile);
        mControllerSwitcher.switchController(mMainFile);
    }

    public void onClickYYT() {
        if (mMainYYTController == null) {
            mMainYYTController = new MainYYTController(this);
        }
        mContentViewSwitcher.switchView(mMainYYTController);
        mControllerSwitcher.switchController(mMainYYTController);
    }

    private int mCheckedIndex = -1;

    /**
     * Clears the selected state of every child of the group, then selects the view with checkedId,
     * which has to be inside rgButtons for the lookup to find it.
     */
    protected void updateRgButtonStyle(int checkedId) {
        if (mCheckedIndex != checkedId) {
            int childCount = rgButtons.getChildCount();
            for (int index = 0; index < childCount; index++) {
                rgButtons.getChildAt(index).setSelected(false);
            }
            rgButtons.findViewById(checkedId).setSelected(true);
        }
    }

    private SyncChecker mSyncChecker = null;

    /**
     * GONE removes the tab bar from layout, so it takes no space while hidden.
     */
    public void setBottomButtonsVisible(boolean visible) {
        rgButtons.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    SyncReceiver receiver = null;

    /**
     * Reuses an existing receiver and registers it again; unRegistSyncBroadCast drops it, so the
     * next registration builds a new one.
     */
    void registSyncBroadCast() {
        if (receiver == null) {
            receiver = new SyncReceiver(this);
        }
        receiver.regist(this);
    }

    @SuppressWarnings("unused")
    private void unRegistSyncBroadCast() {
        if (receiver != null) {
            receiver.unRegist(this);
            receiver = null;
        }
    }

    @Override
    public void onReceiveSync(int syncType, int syncTaskId, int syncKey, boolean isDownload,
                              boolean singleTaskFinish, boolean allTaskFinish, Object data) {
        // A download event for task id 1 opens the file, or toasts when it is broken, then closes
        // the dialog; other download events only update progress; task id 7 runs the sync check
        // again.
        if (isDownload && data instanceof ZCYXFile && syncTaskId == 1) {
            ZCYXFile file = (ZCYXFile) data;
            if (file.isBroken) {
                ToastUtil.toast(getResources().getString(R.string.download_file_broken));
            }
            else {
                // Edit permission is taken from the parent folder just before the file is opened.
                file.canEdit = ZCYXUtil.canFolderEdit(file.mParentFolder, false);
                ZCYXActUtil.openZCYXFile(this, file, syncTaskId);
            }
            dismissDialog();
        }
        else if (isDownload && data instanceof ZCYXFile) {
            updateProgress((ZCYXFile) data);
        }
        else if (syncTaskId == 7) {
            mSyncChecker.check();
        }
    }

    private UploadAction mUploadAction = null;

    /**
     * Created on first use and shared by checkUpload, onResume and onActivityResult; until it
     * exists, onActivityResult skips it.
     */
    public UploadAction getUploadAction() {
        if (mUploadAction == null) {
            mUploadAction = new UploadAction(this, null, false, 0, null);
        }
        return mUploadAction;
    }


    UploadReceiver uploaderReceiver = null;

    private void registUploadBroadCast() {
        if (uploaderReceiver == null) {
            uploaderReceiver = new UploadReceiver(this);
        }
        uploaderReceiver.regist(this);
    }

    private void unRegistUploadBroadCast() {
        uploaderReceiver.unRegist(this);
        uploaderReceiver = null;
    }

    MessageReceiver messageReceiver = null;

    private void registMessageBroadCast() {
        if (messageReceiver == null) {
            messageReceiver = new MessageReceiver(this);
        }
        messageReceiver.regist(this);
    }

    @Override
    public void onReceiveUpload(UploadFile item, int isSucc) {
        // Only results 1 and -1 produce a toast, which shows the file name followed by a success
        // or a failure text; other values and a null item are ignored.
        if (isSucc != -1 && isSucc != 1) {
            return;
        }
        if (item == null) {
            return;
        }
        ToastUtil.toast(item.fileName + (isSucc == 1 ? "上传成功" : "上传失败"));
    }
}
