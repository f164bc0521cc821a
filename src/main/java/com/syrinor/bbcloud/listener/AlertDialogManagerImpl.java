/*
 * Builds an alert dialog from a title, routing its clicks to the listener.
 */
package com.syrinor.bbcloud.listener;

import android.app.Dialog;
import android.view.View;

public interface AlertDialogManagerImpl {
	public Dialog getAlertDialog(String title, View.OnClickListener clickListener);
}
