package com.ixviria.postit.ws.jaws;

/**
 * The fault of the Post-it web service, the client side of com.ixviria.platform.exception.BusinessException:
 * the service sends it as the detail element BusinessException of a SOAP fault, holding the message of the
 * server's exception. The Axis bean deserializer fills it through setMessage.
 */
public class BusinessException extends Exception {

	private static final long serialVersionUID = 1L;
	private String message;

	public BusinessException() {
	}

	/**
	 * @return the message of the exception on the server
	 */
	@Override
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
