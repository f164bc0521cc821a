package com.syrinor.bbcloud.net;

import com.google.gson.Gson;

/**
 * A request body made from an object: its fields as one JSON object.
 */
public class JsonObjectMap {
	private final String json;

	public JsonObjectMap(Object src) {
		json = new Gson().toJson(src);
	}

	@Override
	public String toString() {
		return json;
	}
}
