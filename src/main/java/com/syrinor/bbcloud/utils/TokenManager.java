package com.syrinor.bbcloud.utils;

import android.content.Context;

import com.android.volley.Request;
import com.syrinor.bbcloud.LoginActivity;
import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * The session key. It is fetched from /api/SessionKey/Get with the logged-in client's auth key in
 * the "AuthKey" header (the answer is the key as plain text) and kept under "session_key".
 */
public class TokenManager {
	public static final String AUTH_KEY_HEADER = "AuthKey";
	private static final TokenManager instance = new TokenManager();

	public static TokenManager getInstance() {
		return instance;
	}

	public static String getToken() {
		return SpUtil.readString("session_key", "");
	}

	/**
	 * isLogin false: a refused auth key (401) means the login is over, so the user is sent to the
	 * login screen.
	 */
	public void forceUpdateToken(final Context ctx, final boolean isLogin, final TokenResultImpl result) {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put(AUTH_KEY_HEADER, UserInfoManager.getAuthKey());
		HttpRequestUtils.getInstance().request(ctx, new RawPostReqBag(ServerInfo.SESSION_KEY, null, String.class, Request.Method.GET),
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onResult(String token) {
						SpUtil.saveString("session_key", token);
						result.onResult(token);
					}

					@Override
					public void onErrorResponse(HttpRequestError error) {
						if (!isLogin && error.getStatuCode() == 401) {
							Utils.go2Login(ctx, LoginActivity.class, true, true);
						}
						result.onFailure(error);
					}
				}, null, headers, false);
	}

	public void clearToken() {
		SpUtil.saveString("session_key", "");
	}

	public static abstract class TokenResultImpl {
		public abstract void onResult(String token);

		public void onFailure(Exception ex) {
		}
	}
}
