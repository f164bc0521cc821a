/*
 * Supplies a dialog for choosing a file's security level, reporting the choice to
 * SecuritySelectListener.
 */
package com.syrinor.bbcloud.listener;

import android.app.Dialog;

import com.syrinor.bbcloud.adapter.listener.SecuritySelectListener;
import com.syrinor.bbcloud.model.ZCYXFile;

public interface SecritDialogManagerImpl {
	public Dialog getSecretDialog(SecuritySelectListener listener, ZCYXFile file);
}
