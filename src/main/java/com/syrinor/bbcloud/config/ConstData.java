package com.syrinor.bbcloud.config;

public class ConstData {
	/** Set when the session key must be fetched again before the main screen talks to the server. */
	public static boolean NEED_UPDATE_SESSION = false;
}
