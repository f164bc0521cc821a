package com.syrinor.yyt.wxapi;

import android.app.Activity;
import android.os.Bundle;

/**
 * WeChat's sign-in answer: the code it was started with (extra "code") is kept in WX_CODE for the
 * screen that asked (login or profile, request 101), and this screen closes.
 */
public class WXEntryActivity extends Activity {

	public static String WX_CODE = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String code = getIntent().getStringExtra("code");
		if (code != null) {
			WX_CODE = code;
		}
		finish();
	}
}
