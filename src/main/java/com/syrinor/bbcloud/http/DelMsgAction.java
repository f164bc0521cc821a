/*
 * Deletes one message on the server via DELETE_NOTICE plus its EventId, sent with the session key.
 * Only after the server answers does it remove the message from the local store and tell
 * DelCallBack.
 */
package com.syrinor.bbcloud.http;

import com.android.volley.Request;
import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.exception.NoNetWorkException;
import com.syrinor.bbcloud.listener.DialogManagerImpl;
import com.syrinor.bbcloud.model.ZCYXMessage;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.ToastUtil;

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
		// The item must be a ZCYXMessage; the cast fails otherwise.
		final ZCYXMessage msg = (ZCYXMessage) item;
		HttpRequestUtils.getInstance().request(act, new RawPostReqBag(ServerInfo.DELETE_NOTICE + msg.EventId, null,
				String.class, Request.Method.DELETE).addHeader(new SessionKeyParser()), new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onResult(String response) {
				// The local delete follows server success, so a failed request leaves the message
				// stored and listed.
				DaoFactory.getMessageDao().delete(msg);
				mCallBack.onDel(msg);
			}

			@Override
			public void onErrorResponse(HttpRequestError error) {
				// A missing network gets the network text. Any other error gets a generic text
				// instead of the server's message.
				ToastUtil.toast(error instanceof NoNetWorkException ? "请检查网络连接" : "删除消息失败");
			}
		});
	}
}
