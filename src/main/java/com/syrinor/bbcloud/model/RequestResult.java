package com.syrinor.bbcloud.model;

/**
 * The server addresses found for a customization code (LaunchChecker.reqUrlByCode), saved by
 * LaunchChecker.saveServerInfo as server_url, file_url and web_url.
 */
public class RequestResult {
	public String ServerUrl;
	public String FileUrl;
	public String WebUrl;
}
