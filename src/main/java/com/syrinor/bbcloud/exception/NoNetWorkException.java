package com.syrinor.bbcloud.exception;

/**
 * No network, or the server could not be reached. Its message is the app's network text.
 */
public class NoNetWorkException extends HttpRequestError {
	public NoNetWorkException(Throwable cause) {
		super(0, 0, "请检查网络连接", cause);
	}
}
