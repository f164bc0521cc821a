package com.syrinor.bbcloud.net.parser;

import java.util.HashMap;

/**
 * Header "ClientType: android" for requests whose parameters all sit in the URL (WeChat login).
 */
public class UrlParser extends HashMap<String, String> {
	public static final String HEADER = "ClientType";

	public UrlParser() {
		put(HEADER, "android");
	}
}
