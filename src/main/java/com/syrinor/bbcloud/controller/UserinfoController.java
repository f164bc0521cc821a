package com.syrinor.bbcloud.controller;

import android.content.Intent;
import android.view.View;

import com.syrinor.bbcloud.act.UserInfoActivity;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.yyt.R;

/**
 * The profile view of UserInfoActivity; its rows open the change-name, change-phone and
 * change-password views.
 */
public class UserinfoController extends BaseController implements ContentView, FindView,
		View.OnClickListener {
	private UserInfoActivity mActivity;

	@Resize(id = R.id.llUserName, onClick = true)
	private View llUserName;
	@Resize(id = R.id.llUserPhone, onClick = true)
	private View llUserPhone;
	@Resize(id = R.id.tvChangePassword, onClick = true)
	private View tvChangePassword;

	public UserinfoController(UserInfoActivity act) {
		super(act);
		mActivity = act;
		setContentView(R.layout.userinfo_controller);
		LayoutUtils.reSize(act, this);
		// TODO #11: show the user from /api/Account/GetUserProfile (name, phone, e-mail, avatar)
	}

	@Override
	public View getContent() {
		return content;
	}

	@Override
	public View IfindView(int id) {
		return content.findViewById(id);
	}

	public void reqBindWx(String code) {
		// TODO #11: post the code to /api/Account/BindWechat
	}

	public void onActivityResult(int requestCode, Intent data) {
		// TODO #11: pick or take a picture, crop it and upload it as the avatar
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.llUserName:
				mActivity.showChangeName();
				break;
			case R.id.llUserPhone:
				mActivity.showChangePhone();
				break;
			case R.id.tvChangePassword:
				mActivity.showChangePassword();
				break;
			default:
				break;
		}
	}
}
