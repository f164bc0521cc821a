/*
 * request() calls onStart, then either posts a NoNetWorkException when NetChecker sees no network,
 * or wraps the bag in a BagRequest and adds it to a queue. That queue is created and started on
 * first use, with a disk cache under the app's cache dir. BagRequest supplies the bag's headers,
 * body and JSON content type and parses the answer on a Volley worker thread. Volley errors pass
 * through toError before reaching the callback. Requests carry bag.tag so that
 * cancelPendingRequests can drop them.
 */
package com.syrinor.bbcloud.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.exception.NoNetWorkException;
import com.syrinor.lib.utils.NetChecker;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Sends ReqBags through one Volley queue. Answers are parsed with Gson into the bag's type (a
 * String type gets the raw body) and delivered on the main thread.
 */
public class HttpRequestUtils {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static HttpRequestUtils instance;
	private RequestQueue mQueue;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public static synchronized HttpRequestUtils getInstance() {
		if (instance == null) {
			instance = new HttpRequestUtils();
		}
		return instance;
	}

	private synchronized RequestQueue getQueue(Context ctx) {
		if (mQueue == null) {
			File dir = new File(ctx.getApplicationContext().getCacheDir(), "volley");
			mQueue = new RequestQueue(new DiskBasedCache(dir), new BasicNetwork(new HurlStack()));
			mQueue.start();
		}
		return mQueue;
	}

	public <T> void request(Context ctx, ReqBag bag, RequestCallBack<T> callBack) {
		request(ctx, bag, callBack, null, null, false);
	}

	/**
	 * retryPolicy null: one try, 10 s. headers: added to the bag's headers when not null.
	 */
	public <T> void request(Context ctx, ReqBag bag, final RequestCallBack<T> callBack, RetryPolicy retryPolicy,
			Map<String, String> headers, boolean shouldCache) {
		// Runs on the caller's thread at once, even on the no-network path, whose error arrives
		// later on the main thread.
		callBack.onStart();
		if (!NetChecker.getInstance().isNetworkAvailable(ctx)) {
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onErrorResponse(new NoNetWorkException(null));
				}
			});
			return;
		}
		if (headers != null) {
			// Writes into the bag's own map, so the extra headers stay if the bag is sent again.
			bag.headers.putAll(headers);
		}
		// The "http" prefix also matches https; any other url counts as relative to the request
		// server.
		String url = bag.url.startsWith("http") ? bag.url : ServerInfo.getRequestUrl() + bag.url;
		BagRequest<T> req = new BagRequest<T>(url, bag, callBack);
		// 10000 ms timeout, 0 retries, backoff multiplier 1.
		req.setRetryPolicy(retryPolicy != null ? retryPolicy : new DefaultRetryPolicy(10000, 0, 1f));
		// The short overload passes false, so its answers are not cached.
		req.setShouldCache(shouldCache);
		req.setTag(bag.tag);
		getQueue(ctx).add(req);
	}

	public void cancelPendingRequests(String tag) {
		// Before the first request there is no queue and nothing to cancel.
		if (mQueue != null && tag != null) {
			mQueue.cancelAll(tag);
		}
	}

	/** Turns a Volley error into the app's error, reading {"ErrorCode", "Message"} from the body. */
	static HttpRequestError toError(VolleyError e) {
		if (e instanceof NoConnectionError) {
			return new NoNetWorkException(e);
		}
		NetworkResponse resp = e.networkResponse;
		// With no response, for example after a timeout, the error has status 0, code 0 and an
		// empty message.
		if (resp == null) {
			return new HttpRequestError(0, 0, "", e);
		}
		int code = 0;
		String msg = "";
		try {
			// A body of {"ErrorCode":12,"Message":"x"} yields code 12 and message "x"; a missing
			// key keeps 0 or "".
			JsonObject body = new Gson().fromJson(new String(resp.data, UTF8), JsonObject.class);
			if (body != null && body.has("ErrorCode")) {
				code = body.get("ErrorCode").getAsInt();
			}
			if (body != null && body.has("Message")) {
				msg = body.get("Message").getAsString();
			}
		} catch (RuntimeException notJson) {
			// the body is no error object: status code only
		}
		return new HttpRequestError(resp.statusCode, code, msg, e);
	}

	private static class BagRequest<T> extends Request<T> {
		private final ReqBag bag;
		private final RequestCallBack<T> callBack;

		BagRequest(String url, ReqBag bag, final RequestCallBack<T> callBack) {
			super(bag.method, url, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					callBack.onErrorResponse(toError(error));
				}
			});
			this.bag = bag;
			this.callBack = callBack;
		}

		@Override
		public Map<String, String> getHeaders() {
			// Hands Volley the bag's own map.
			return bag.headers;
		}

		@Override
		public String getBodyContentType() {
			return "application/json; charset=utf-8";
		}

		@Override
		public byte[] getBody() {
			return bag.getBody();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected Response<T> parseNetworkResponse(NetworkResponse response) {
			String body = new String(response.data, UTF8);
			try {
				// If Gson throws, the result becomes a ParseError. That error has no network
				// response, so toError reports it with status 0.
				T result = bag.type == String.class ? (T) body : (T) new Gson().fromJson(body, bag.type);
				// A null cache entry means Volley stores nothing, even when setShouldCache(true)
				// was set.
				return Response.success(result, null);
			} catch (RuntimeException e) {
				return Response.error(new ParseError(e));
			}
		}

		@Override
		protected void deliverResponse(T response) {
			callBack.onResult(response);
		}
	}
}
