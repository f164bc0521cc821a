/*
 * Builds the HTTP Basic Authorization header from an account and password, as a one-entry map for
 * ReqBag.addHeader.
 */
package com.syrinor.bbcloud.net.parser;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.HashMap;

/**
 * Header "Authorization": "Basic " + Base64 of UTF-8 "account:password".
 */
public class LoginParamParser extends HashMap<String, String> {
	public static final String HEADER = "Authorization";

	public LoginParamParser(String account, String password) {
		byte[] raw = (account + ":" + password).getBytes(Charset.forName("UTF-8"));
		// NO_WRAP keeps the Base64 on one line, because a line break inside a header value would
		// split the header.
		put(HEADER, "Basic " + Base64.encodeToString(raw, Base64.NO_WRAP));
	}
}
