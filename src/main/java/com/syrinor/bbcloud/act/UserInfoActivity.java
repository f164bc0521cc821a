/*
 * Shows a user profile screen that swaps four controllers inside one FrameLayout. It also owns a
 * single dialog slot used by all dialog getters. Each show method updates ControllerSwitcher and
 * then ViewSwitcher, so the active controller and the visible view stay paired. The edit
 * controllers are created on first use and reused after that. Activity results go either to a bind
 * request driven by WXEntryActivity.WX_CODE or to the active UserinfoController.
 */
package com.syrinor.bbcloud.act;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.syrinor.bbcloud.controller.ChangeNameController;
import com.syrinor.bbcloud.controller.ChangePasswordController;
import com.syrinor.bbcloud.controller.ChangePhoneController;
import com.syrinor.bbcloud.controller.ControllerSwitcher;
import com.syrinor.bbcloud.controller.UserinfoController;
import com.syrinor.bbcloud.controller.ViewSwitcher;
import com.syrinor.bbcloud.listener.DialogManagerImpl;
import com.syrinor.bbcloud.listener.PermissionDialogManagerImpl;
import com.syrinor.bbcloud.utils.SoftInputUtils;
import com.syrinor.bbcloud.widget.DialogCreator;
import com.syrinor.yyt.R;
import com.syrinor.yyt.wxapi.WXEntryActivity;

public class UserInfoActivity extends BaseActivity implements DialogManagerImpl, PermissionDialogManagerImpl{

    private ViewSwitcher mViewSwitcher;
	private ControllerSwitcher mControllerSwitcher;

    private FrameLayout contentView;
    private UserinfoController mUserController;
    private ChangeNameController mChangeNameController;
    private ChangePasswordController mChangePasswordController;
    private ChangePhoneController mChangePhoneController;

    /**
     * Holds at most one dialog. Each getter dismisses the current one before it creates the next.
     */
    private Dialog mDialog = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        mUserController = new UserinfoController(this);
        contentView = ((FrameLayout) findViewById(R.id.content));
        // Starts the switcher from an empty container.
        contentView.removeAllViews();
        mControllerSwitcher = new ControllerSwitcher();
        mViewSwitcher = new ViewSwitcher(this, contentView);
        mViewSwitcher.addAnimationListener(null);
        showUserInfoController();
    }

    /**
     * 用户信息
     */
    public void showUserInfoController(){
        // mControllerSwitcher.mController is what onActivityResult tests, so it must point at this
        // controller whenever this screen is shown.
        mControllerSwitcher.switchController(mUserController);
        mViewSwitcher.switchView(mUserController);
        // Closes any keyboard left open by an edit screen when returning here.
        SoftInputUtils.closedSoftInput(this);
    }


    /**
     * 显示修改昵称
     */
    public void showChangeName(){
       // Created once and then reused, so later visits get the same instance.
       if(mChangeNameController == null){
           mChangeNameController = new ChangeNameController(this);
       }
        mControllerSwitcher.switchController(mChangeNameController);
        mViewSwitcher.switchView(mChangeNameController);
    }
    /**
     * 显示修改手机号码
     */
    public void showChangePhone(){
        if(mChangePhoneController == null){
            mChangePhoneController = new ChangePhoneController(this);
        }
        mControllerSwitcher.switchController(mChangePhoneController);
        mViewSwitcher.switchView(mChangePhoneController);
    }
    /**
     * 显示修改密码
     */
    public void showChangePassword(){
        if(mChangePasswordController == null){
            mChangePasswordController = new ChangePasswordController(this);
        }
        mControllerSwitcher.switchController(mChangePasswordController);
        mViewSwitcher.switchView(mChangePasswordController);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void dismissDialog() {
        // Clearing the field even when the dialog is not showing lets the next getter build a
        // fresh one.
        if(mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
        mDialog = null;
    }


    public Dialog getProgressDialog(String msg, View.OnClickListener onClickListener) {
        // dismissDialog always clears mDialog, so the check below always passes and every call
        // returns a new alert dialog.
        if (mDialog != null) {
            dismissDialog();
        }
        if (mDialog == null) {
            mDialog = DialogCreator.createAlertDialog(this, msg, onClickListener);
        }
        return mDialog;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public Dialog getPermissionDialog(String msg, View.OnClickListener listener) {
        if (mDialog != null) {
            dismissDialog();
        }
        mDialog = DialogCreator.createPermissionConfirmDialog(this, msg, listener);
        return mDialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the shared dialog here keeps it from outliving the activity.
        dismissDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 with a non-empty static code is handled whatever resultCode is. The code is
        // cleared afterwards so a later result cannot bind it again. Other results are passed on
        // only with RESULT_OK and only while the user info controller is active.
        if (requestCode == 101 && !TextUtils.isEmpty(WXEntryActivity.WX_CODE)) {
            mUserController.reqBindWx(WXEntryActivity.WX_CODE);
            WXEntryActivity.WX_CODE = "";
        } else if(resultCode == RESULT_OK && mControllerSwitcher.mController instanceof UserinfoController){
            ((UserinfoController) mControllerSwitcher.mController).onActivityResult(requestCode, data);
        }
    }

    @Override
    public Dialog getConfirmDialog(String title, String msg, View.OnClickListener listener) {
        if (mDialog != null) {
            dismissDialog();
        }
        mDialog = DialogCreator.createConfirmDialog(this, title, msg, listener);
        return mDialog;
    }

    @Override
    public Dialog getProgressDialog(View.OnClickListener listener) {
        return null;
    }
}
