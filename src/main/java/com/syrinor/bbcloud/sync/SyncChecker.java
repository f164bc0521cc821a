package com.syrinor.bbcloud.sync;

import android.content.Context;

/**
 * Starts the pending offline syncs.
 */
public class SyncChecker {
	private Context mContext;
	private SyncReceiverRegisterImpl mRegister;

	public SyncChecker(Context ctx, SyncReceiverRegisterImpl register) {
		mContext = ctx;
		mRegister = register;
	}

	public void check() {
		// TODO #6: start SyncService for the items SyncDao holds as waiting.
	}
}
