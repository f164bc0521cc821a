package com.syrinor.bbcloud.controller;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syrinor.bbcloud.act.UserInfoActivity;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.yyt.R;

/**
 * 修改昵称: back returns to the profile view.
 */
public class ChangeNameController extends BaseController implements ContentView, FindView,
		View.OnClickListener {
	private UserInfoActivity mActivity;

	@Resize(id = R.id.tvChangeTitle)
	private TextView tvChangeTitle;
	@Resize(id = R.id.etChangeInput)
	private EditText etChangeInput;
	@Resize(id = R.id.tvChangeBack, onClick = true)
	private View tvChangeBack;
	@Resize(id = R.id.tvChangeSave, onClick = true)
	private View tvChangeSave;

	public ChangeNameController(UserInfoActivity act) {
		super(act);
		mActivity = act;
		setContentView(R.layout.change_input_controller);
		LayoutUtils.reSize(act, this);
		tvChangeTitle.setText("修改昵称");
		etChangeInput.setHint("请输入新昵称");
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
				// TODO #11: post the new value to /api/Account/AppUpdateUserProfile
				break;
			default:
				break;
		}
	}
}
