package com.tallania.news.util;

/**
 * A server reply as the screens see it: code is the reply's own code (200 is success), or the
 * HTTP status or HttpRequester's negative code when the request failed, or 902 when the body was
 * not the expected JSON.
 */
public class ApiResult {
	public int code;
	public int page;
	public int total;
	public String data;
	public String message;

	public boolean isSuccess() {
		return code == 200;
	}

	/**
	 * The server's message, or the one ErrorMessages knows for the code.
	 */
	public String getMessage() {
		if (message != null && !message.equals("")) {
			return message;
		}
		return ErrorMessages.getErrorMessage(code);
	}
}
