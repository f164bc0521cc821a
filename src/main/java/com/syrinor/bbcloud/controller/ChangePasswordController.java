/*
 * Changes the password. The save button posts the old and new password fields to
 * ServerInfo.UPDATE_PASSWORD, with the session header. Success toasts, empties both fields and
 * returns to the profile view through UserInfoActivity. An error toasts the server's message and
 * leaves the fields as typed. Back returns to the profile view without a request.
 */
package com.syrinor.bbcloud.controller;

import android.view.View;
import android.widget.EditText;

import com.syrinor.bbcloud.act.UserInfoActivity;
import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.yyt.R;

import java.util.HashMap;
import java.util.Map;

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
		// The two EditTexts and the two buttons are the @Resize fields of this class, and they are
		// read only after this call.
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
		// Only the back and save ids act here; any other id falls through to default and does
		// nothing.
		switch (v.getId()) {
			case R.id.tvChangeBack:
				mActivity.showUserInfoController();
				break;
			case R.id.tvChangeSave: {
				Map<String, Object> params = new HashMap<String, Object>();
				// Both values are sent as typed, untrimmed, whether or not they are empty.
				params.put("OldPassword", etOldPassword.getText().toString());
				params.put("NewPassword", etNewPassword.getText().toString());
				HttpRequestUtils.getInstance().request(act, new RawPostReqBag(ServerInfo.UPDATE_PASSWORD, params, String.class)
						.addHeader(new SessionKeyParser()), new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onResult(String response) {
						ToastUtil.toast("密码修改成功");
						etOldPassword.setText("");
						etNewPassword.setText("");
						mActivity.showUserInfoController();
					}

					@Override
					public void onErrorResponse(HttpRequestError error) {
						ToastUtil.toast(error.getErrorMsg());
					}
				});
			}
				break;
			default:
				break;
		}
	}
}
