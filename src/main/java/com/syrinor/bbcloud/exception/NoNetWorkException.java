package com.syrinor.bbcloud.exception;

/**
 * No network, or the server could not be reached. Its message is empty, so callers show their own
 * network text.
 */
public class NoNetWorkException extends HttpRequestError {
	public NoNetWorkException(Throwable cause) {
		super(0, 0, "", cause);
	}
}
