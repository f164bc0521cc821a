package com.syrinor.bbcloud.net;

import com.syrinor.bbcloud.exception.HttpRequestError;

/**
 * Answers of HttpRequestUtils. onStart runs before the request is sent; onResult and
 * onErrorResponse run on the main thread.
 */
public interface RequestCallBack<T> {
	void onStart();

	void onResult(T response);

	void onErrorResponse(HttpRequestError error);
}
