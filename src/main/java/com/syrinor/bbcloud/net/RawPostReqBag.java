package com.syrinor.bbcloud.net;

import com.android.volley.Request;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * A request whose parameters travel as a raw JSON body. Without a method it is a POST; the int
 * argument is the Volley method (Request.Method.GET = 0).
 */
public class RawPostReqBag extends ReqBag {

	public RawPostReqBag(String url, Map<String, Object> params, Type type) {
		this(url, params, type, Request.Method.POST);
	}

	public RawPostReqBag(String url, Map<String, Object> params, Type type, int method) {
		super(url, params, type, method);
	}

	@Override
	byte[] getBody() {
		return params == null ? null : new Gson().toJson(params).getBytes(Charset.forName("UTF-8"));
	}
}
