package com.syrinor.bbcloud.http;

import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.listener.DialogManagerImpl;

/**
 * A server action started from a screen, showing its dialogs through the screen's dialog manager.
 */
public abstract class HttpAction {
	protected MainActivity act;
	protected DialogManagerImpl mDialogManager;

	public HttpAction(MainActivity act, DialogManagerImpl dialogManager) {
		this.act = act;
		this.mDialogManager = dialogManager;
	}

	public abstract void onAction(Object item);
}
