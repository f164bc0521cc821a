/*
 * Supplies a rename dialog from a title and a starting input text.
 */
package com.syrinor.bbcloud.listener;

import android.app.Dialog;
import android.view.View;

public interface RenameDialogManagerImpl {
	public Dialog getRenameDialog(String title, String inputText, View.OnClickListener clickListener);
}
