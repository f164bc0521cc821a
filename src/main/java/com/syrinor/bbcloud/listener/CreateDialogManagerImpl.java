/*
 * Supplies a create-folder dialog whose clicks go to the given listener.
 */
package com.syrinor.bbcloud.listener;

import android.app.Dialog;
import android.view.View;

public interface CreateDialogManagerImpl {
	public Dialog getCreateFolderDialog(View.OnClickListener conListener);
}
