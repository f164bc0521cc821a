/*
 * Supplies confirm and progress dialogs plus dismissDialog; HttpAction subclasses show their
 * dialogs through it.
 */
package com.syrinor.bbcloud.listener;

import android.app.Dialog;
import android.view.View;

public interface DialogManagerImpl {
	public Dialog getConfirmDialog(String title, String content, View.OnClickListener clickListener);

	public Dialog getProgressDialog(View.OnClickListener clickListener);

	public void dismissDialog();
}
