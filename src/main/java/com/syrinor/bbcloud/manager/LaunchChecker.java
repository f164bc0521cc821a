/*
 * Finds and stores the server addresses. The server counts as configured when a non-empty
 * server_url is stored. reqUrlByCode queries GET_SERVER_URL with the URL-encoded code and no
 * session key, and hands the RequestResult to the caller for saveServerInfo.
 */
package com.syrinor.bbcloud.manager;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Request;
import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.model.RequestResult;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.utils.SpUtil;

/**
 * The server addresses: stored ones, or those the vendor's address service gives for a
 * customization code.
 */
public class LaunchChecker {
	private static final LaunchChecker instance = new LaunchChecker();

	public static LaunchChecker getInstance() {
		return instance;
	}

	public boolean checkServerInfoExist() {
		// Only server_url is checked; file_url and web_url may still be empty.
		return !TextUtils.isEmpty(SpUtil.readString("server_url", ""));
	}

	public void reqUrlByCode(Context ctx, String code, RequestCallBack<RequestResult> callBack) {
		HttpRequestUtils.getInstance().request(ctx,
				new RawPostReqBag(ServerInfo.GET_SERVER_URL + "?code=" + Uri.encode(code), null, RequestResult.class, Request.Method.GET), callBack);
	}

	/** Applies and stores the addresses; false when the answer holds no REST address. */
	public boolean saveServerInfo(RequestResult result) {
		// A rejected answer changes nothing. FileUrl and WebUrl are accepted even when empty.
		if (result == null || TextUtils.isEmpty(result.ServerUrl)) {
			return false;
		}
		// Set in the ServerInfo statics as well as stored, so later requests in this process use
		// them at once.
		ServerInfo.REQUEST_URL = result.ServerUrl;
		ServerInfo.FILE_URL = result.FileUrl;
		ServerInfo.WEB_URL = result.WebUrl;
		SpUtil.saveString("server_url", result.ServerUrl);
		SpUtil.saveString("file_url", result.FileUrl);
		SpUtil.saveString("web_url", result.WebUrl);
		return true;
	}
}
