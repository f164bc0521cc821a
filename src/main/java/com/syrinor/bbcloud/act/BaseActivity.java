package com.syrinor.bbcloud.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.syrinor.lib.activity.XBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the main screens and the act/* screens: the soft keyboard, receivers that live as long
 * as the screen, and the passcode check.
 */
public class BaseActivity extends XBaseActivity {

	private List<BroadcastReceiver> mReceivers = new ArrayList<BroadcastReceiver>();

	/** Asks for the passcode when the policy requires one. */
	public void checkPasscode(boolean isStart) {
		// TODO #4: open PasswordConfirmActivity when a passcode is set and must be asked for.
	}

	/** The app went to the home screen. */
	public void onHomeKey() {
		// TODO #4: remember it, so checkPasscode asks for the passcode when the app comes back.
	}

	public void showSoftInput(EditText et) {
		et.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
	}

	public void cancelSoftInput(EditText et) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

	/** Registers the receiver until the screen is destroyed. */
	public void registBroadCast(BroadcastReceiver receiver, IntentFilter filter) {
		registerReceiver(receiver, filter);
		mReceivers.add(receiver);
	}

	@Override
	protected void onDestroy() {
		for (BroadcastReceiver receiver : mReceivers) {
			unregisterReceiver(receiver);
		}
		mReceivers.clear();
		super.onDestroy();
	}
}
