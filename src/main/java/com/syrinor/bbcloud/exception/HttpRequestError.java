package com.syrinor.bbcloud.exception;

/**
 * A failed request: the HTTP status (0 without an answer) and the server's error body
 * {"ErrorCode": int, "Message": string}, both 0 / "" when the answer carried none.
 */
public class HttpRequestError extends Exception {
	private final int statuCode;
	private final int errorCode;
	private final String errorMsg;

	public HttpRequestError(int statuCode, int errorCode, String errorMsg, Throwable cause) {
		super("HTTP " + statuCode + " " + errorMsg, cause);
		this.statuCode = statuCode;
		this.errorCode = errorCode;
		this.errorMsg = errorMsg == null ? "" : errorMsg;
	}

	public int getStatuCode() {
		return statuCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
