package com.syrinor.bbcloud.act;

import android.content.Context;

import com.android.volley.Request;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.lib.adapter.XBaseAdapter;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Fills a list screen's adapter from a GET answering a JSON list (type is List<T>); an error
 * toasts the server's message, as the home tab does.
 */
public class ListLoader {

	public static <T> void load(Context ctx, String url, Type type, final XBaseAdapter<T> adapter) {
		HttpRequestUtils.getInstance().request(ctx, new RawPostReqBag(url, null, type, Request.Method.GET)
				.addHeader(new SessionKeyParser()), new RequestCallBack<List<T>>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onResult(List<T> response) {
				adapter.setDatas(response, true);
			}

			@Override
			public void onErrorResponse(HttpRequestError error) {
				ToastUtil.toast(error.getErrorMsg());
			}
		});
	}
}
