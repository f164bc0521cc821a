/*
 * Sends one ReqBag through HttpRequestUtils and passes its start, list result or error on to the
 * proxy, so the proxy never deals with the request itself. onReq can be called again to reload
 * with the same ReqBag.
 */
package com.syrinor.bbcloud.net.model;

import android.content.Context;

import com.android.volley.VolleyError;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;

import java.util.List;

/**
 * Loads a list of T with one request and hands the answer to its proxy.
 */
public class NetDataGenerator<T> implements RequestCallBack<List<T>> {
	private final Context mContext;
	private final ReqBag mReq;
	private final DataGeneratorProxy mProxy;

	public NetDataGenerator(Context ctx, ReqBag req, DataGeneratorProxy proxy) {
		mContext = ctx;
		mReq = req;
		mProxy = proxy;
	}

	public void onReq() {
		HttpRequestUtils.getInstance().request(mContext, mReq, this);
	}

	@Override
	public void onStart() {
		mProxy.onStart();
	}

	@Override
	public void onResult(List<T> response) {
		mProxy.onResult(response);
	}

	@Override
	public void onErrorResponse(HttpRequestError error) {
		// The proxy only accepts VolleyError. An error whose cause is already a VolleyError passes
		// that cause on, and any other error is wrapped in a new VolleyError.
		mProxy.onErrorResponse(error.getCause() instanceof VolleyError ? (VolleyError) error.getCause() : new VolleyError(error));
	}
}
