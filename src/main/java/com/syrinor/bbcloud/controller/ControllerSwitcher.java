package com.syrinor.bbcloud.controller;

import android.content.Intent;

/**
 * Keeps the current controller and passes the activity's events to it.
 */
public class ControllerSwitcher {
	public BaseController mController;

	public ControllerSwitcher() {
	}

	/**
	 * Pauses the old controller and resumes the new one.
	 */
	public void switchController(BaseController controller) {
		if (mController != null) {
			mController.onPause();
		}
		mController = controller;
		if (mController != null) {
			mController.onResume();
		}
	}

	/**
	 * Returns the controller's answer, or 2 (nothing consumed) when there is none.
	 */
	public int onBackpressed() {
		return mController == null ? 2 : mController.onBackPressed();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mController != null) {
			mController.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onResume() {
		if (mController != null) {
			mController.onResume();
		}
	}

	public void onPause() {
		if (mController != null) {
			mController.onPause();
		}
	}
}
