/*
 * Supplies archive dialogs: one asking for a reason, one with a title and content.
 */
package com.syrinor.bbcloud.listener;

import android.app.Dialog;
import android.view.View;

public interface ArchiveDialogManager {
	public Dialog getArchiveReasionDialog(View.OnClickListener listener);

	public Dialog getArchiveDialog(String title, String content, View.OnClickListener clickListener);
}
