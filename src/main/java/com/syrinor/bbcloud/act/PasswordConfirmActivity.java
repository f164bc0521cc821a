package com.syrinor.bbcloud.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.lib.Applications;
import com.syrinor.yyt.R;

/**
 * The app passcode: set it (entered twice) when the policy requires one, or enter it to come back
 * into the app. It is kept under SpUtil key "passcode". Neither screen can be left with Back.
 */
public class PasswordConfirmActivity extends BaseActivity implements View.OnClickListener {
	public static final String SP_PASSCODE = "passcode";
	private static final int MODE_SET = 1;
	private static final int MODE_CHECK = 2;

	private int mMode;
	private String mFirstInput;
	private TextView tvHint;
	private EditText etPasscode;

	public static void startForceSet() {
		start(Applications.getmApp(), MODE_SET);
	}

	/**
	 * Asks for the passcode when one is set; does nothing otherwise.
	 */
	public static void startCheck(Context ctx) {
		if (!TextUtils.isEmpty(SpUtil.readString(SP_PASSCODE, ""))) {
			start(ctx, MODE_CHECK);
		}
	}

	private static void start(Context ctx, int mode) {
		Intent intent = new Intent(ctx, PasswordConfirmActivity.class);
		intent.putExtra("mode", mode);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_confirm);
		mMode = getIntent().getIntExtra("mode", MODE_CHECK);
		tvHint = (TextView) findViewById(R.id.tvPassHint);
		etPasscode = (EditText) findViewById(R.id.etPasscode);
		findViewById(R.id.tvPassConfirm).setOnClickListener(this);
		tvHint.setText(mMode == MODE_SET ? "请设置4位数字密码" : "请输入密码");
	}

	@Override
	public void checkPasscode(boolean isLaunch) {
		// This screen is the check itself.
	}

	@Override
	public void onClick(View v) {
		String input = etPasscode.getText().toString();
		etPasscode.setText("");
		if (mMode == MODE_CHECK) {
			if (input.equals(SpUtil.readString(SP_PASSCODE, ""))) {
				finish();
			} else {
				ToastUtil.toast("密码错误，请重新输入");
			}
		} else if (mFirstInput == null) {
			if (input.length() != 4) {
				ToastUtil.toast("请输入4位数字密码");
				return;
			}
			mFirstInput = input;
			tvHint.setText("请再次输入密码");
		} else if (mFirstInput.equals(input)) {
			SpUtil.saveString(SP_PASSCODE, input);
			ToastUtil.toast("密码设置成功");
			finish();
		} else {
			mFirstInput = null;
			tvHint.setText("请设置4位数字密码");
			ToastUtil.toast("两次输入的密码不一致，请重新设置");
		}
	}

	@Override
	public void onBackPressed() {
		moveTaskToBack(true);
	}
}
