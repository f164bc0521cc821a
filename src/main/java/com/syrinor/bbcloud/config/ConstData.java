package com.syrinor.bbcloud.config;

public class ConstData {
	/**
	 * Set when the session key must be fetched again before the main screen talks to the server:
	 * at the app's start, as the stored key may have expired; a login clears it (it fetched one).
	 */
	public static boolean NEED_UPDATE_SESSION = true;
}
