package com.syrinor.bbcloud.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
	/** The app went to the home screen and has not asked for the passcode since. */
	private static boolean sLeftApp = false;

	/** Asks for the passcode, when one is set, at the app's start and on its return from home. */
	public void checkPasscode(boolean isStart) {
		if (isStart || sLeftApp) {
			sLeftApp = false;
			PasswordConfirmActivity.startCheck(this);
		}
	}

	/** The app went to the home screen. */
	public void onHomeKey() {
		sLeftApp = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The system closes its dialogs with the reason "homekey" when the Home key is pressed.
		registBroadCast(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if ("homekey".equals(intent.getStringExtra("reason"))) {
					onHomeKey();
				}
			}
		}, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		checkPasscode(false);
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
