/*
 * Supplies a dialog about one permission, with its clicks going to the listener.
 */
package com.syrinor.bbcloud.listener;

import android.app.Dialog;
import android.view.View;

public interface PermissionDialogManagerImpl {
	public Dialog getPermissionDialog(String permission, View.OnClickListener clickListener);
}
