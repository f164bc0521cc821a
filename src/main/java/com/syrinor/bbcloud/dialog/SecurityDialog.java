package com.syrinor.bbcloud.dialog;

import android.app.Dialog;
import android.content.Context;

import com.syrinor.bbcloud.adapter.listener.SecuritySelectListener;

/**
 * Picks a file's security level among the levels of its root folder.
 */
public class SecurityDialog extends Dialog {
	private int mRootFolderId;
	private boolean mHasLevel;
	private SecuritySelectListener mListener;

	public SecurityDialog(Context context, int rootFolderId, boolean hasLevel) {
		super(context);
		this.mRootFolderId = rootFolderId;
		this.mHasLevel = hasLevel;
		// TODO #7: list the levels of /api/FileSecurityLevel/List/RootFolder/ and report the pick to mListener
	}

	public void setSecurityListener(SecuritySelectListener listener) {
		this.mListener = listener;
	}
}
