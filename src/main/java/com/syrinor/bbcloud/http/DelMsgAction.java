package com.syrinor.bbcloud.http;

import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.listener.DialogManagerImpl;
import com.syrinor.bbcloud.model.ZCYXMessage;

/**
 * Deletes a message on the server, then reports it through DelCallBack.
 */
public class DelMsgAction extends HttpAction {

	public interface DelCallBack {
		void onDel(ZCYXMessage item);
	}

	private DelCallBack mCallBack;

	public DelMsgAction(MainActivity act, DialogManagerImpl dialogManager, DelCallBack callBack) {
		super(act, dialogManager);
		mCallBack = callBack;
	}

	@Override
	public void onAction(Object item) {
		// TODO #9: /api/Notice/Receive/... deletes the message, then mCallBack.onDel(item).
	}
}
