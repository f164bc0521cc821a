package com.syrinor.bbcloud.controller;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
			case R.id.tvChangeSave: {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("NickName", etChangeInput.getText().toString());
				HttpRequestUtils.getInstance().request(act, new RawPostReqBag(ServerInfo.UPDATE_NAME, params, String.class)
						.addHeader(new SessionKeyParser()), new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onResult(String response) {
						ToastUtil.toast("昵称修改成功");
						etChangeInput.setText("");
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
