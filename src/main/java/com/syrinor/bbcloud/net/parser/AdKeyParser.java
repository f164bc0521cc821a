package com.syrinor.bbcloud.net.parser;

import java.util.HashMap;

/**
 * Header "AdKey": the token the AD login page handed back through its redirect.
 */
public class AdKeyParser extends HashMap<String, String> {
	public static final String HEADER = "AdKey";

	public AdKeyParser(String adKey) {
		put(HEADER, adKey);
	}
}
