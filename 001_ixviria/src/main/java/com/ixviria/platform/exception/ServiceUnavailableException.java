package com.ixviria.platform.exception;

/**
 * A service the user asked for can't be reached; the Stripes ServiceUnavailableExceptionHandler shows the 500 page.
 */
public class ServiceUnavailableException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ServiceUnavailableException(String message) {
		super(message);
	}

	public ServiceUnavailableException(String message, Throwable cause) {
		super(message, cause);
	}
}
