package com.syrinor.bbcloud.net;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * What one request needs: path (relative to ServerInfo.getRequestUrl() or absolute), Volley
 * method, parameters, the type the answer is parsed into, the headers and the cancel tag.
 */
public class ReqBag {
	String url;
	int method;
	Map<String, Object> params;
	Type type;
	String tag;
	Map<String, String> headers = new HashMap<String, String>();

	protected ReqBag(String url, Map<String, Object> params, Type type, int method) {
		this.url = url;
		this.params = params;
		this.type = type;
		this.method = method;
	}

	public ReqBag addTag(String tag) {
		this.tag = tag;
		return this;
	}

	/** A parser (net.parser) is the map of headers it adds. */
	public ReqBag addHeader(Map<String, String> parser) {
		headers.putAll(parser);
		return this;
	}

	/** No body unless a subclass writes one. */
	byte[] getBody() {
		return null;
	}
}
