package com.ixviria.platform.exception;

/**
 * A call to an outside resource (database, JMS, mail, file, server) failed.
 */
public class IntegrationException extends Exception {

	private static final long serialVersionUID = 1L;

	public IntegrationException(String message) {
		super(message);
	}

	public IntegrationException(Throwable cause) {
		super(cause);
	}

	public IntegrationException(String message, Throwable cause) {
		super(message, cause);
	}
}
