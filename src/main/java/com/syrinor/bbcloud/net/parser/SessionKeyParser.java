package com.syrinor.bbcloud.net.parser;

import com.syrinor.bbcloud.utils.TokenManager;

import java.util.HashMap;

/**
 * Header "SessionKey": the session key TokenManager last fetched.
 */
public class SessionKeyParser extends HashMap<String, String> {
	public static final String HEADER = "SessionKey";

	public SessionKeyParser() {
		put(HEADER, TokenManager.getToken());
	}
}
