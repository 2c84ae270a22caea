/*
 * Exception for a failed HTTP call, carrying either a status and body, or a wrapped cause with
 * status 0.
 */
package com.garbevan.api.networklmpl.http;

public class HttpFailureException extends Exception {
	private static final long serialVersionUID = -6966683415301118532L;

	public final int status;

	public final String content;

	public HttpFailureException(int status, String content) {
		this.status = status;
		this.content = content;
	}

	public HttpFailureException(Exception e) {
		initCause(e);
		this.status = 0;
		this.content = null;
	}

	@Override
	public String getMessage() {
		// Status 0 marks a wrapped cause, so the default message is used.
		if (status != 0) {
			if (content != null) {
				return "HTTP status:" + status + " content:" + content;
			} else {
				return "HTTP status:" + status;
			}
		} else {
			return super.getMessage();
		}
	}
}
