package com.syrinor.bbcloud.controller;

import android.view.View;
import android.widget.EditText;

import com.syrinor.bbcloud.act.UserInfoActivity;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.yyt.R;

/**
 * 修改密码: back returns to the profile view.
 */
public class ChangePasswordController extends BaseController implements ContentView, FindView,
		View.OnClickListener {
	private UserInfoActivity mActivity;

	@Resize(id = R.id.etOldPassword)
	private EditText etOldPassword;
	@Resize(id = R.id.etNewPassword)
	private EditText etNewPassword;
	@Resize(id = R.id.tvChangeBack, onClick = true)
	private View tvChangeBack;
	@Resize(id = R.id.tvChangeSave, onClick = true)
	private View tvChangeSave;

	public ChangePasswordController(UserInfoActivity act) {
		super(act);
		mActivity = act;
		setContentView(R.layout.change_password_controller);
		LayoutUtils.reSize(act, this);
	}

	@Override
	public View getContent() {
		return content;
	}

	@Override
	public View IfindView(int id) {
		return content.findViewById(id);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvChangeBack:
				mActivity.showUserInfoController();
				break;
			case R.id.tvChangeSave:
				// TODO #11: post the old and new password to /api/Account/AppUpdatePassword
				break;
			default:
				break;
		}
	}
}
