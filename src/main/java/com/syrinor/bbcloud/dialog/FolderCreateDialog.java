package com.syrinor.bbcloud.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * A plain dialog whose caller sets the window's content (the login screen's address dialog).
 */
public class FolderCreateDialog extends Dialog {

	public FolderCreateDialog(Context context) {
		super(context);
	}
}
