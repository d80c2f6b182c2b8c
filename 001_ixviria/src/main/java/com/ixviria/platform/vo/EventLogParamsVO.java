package com.ixviria.platform.vo;

import java.io.Serializable;

/**
 * @goal Value object for the request details written with an event log entry
 * @description The HTTP session id and the remote address of the request that caused the event. When the
 *              event is logged with the session id as user name, callers put the user name in the session id.
 */
public class EventLogParamsVO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String httpSessionId;
	private String remoteAddress;

	public EventLogParamsVO() {
	}

	public EventLogParamsVO(String httpSessionId, String remoteAddress) {
		this.httpSessionId = httpSessionId;
		this.remoteAddress = remoteAddress;
	}

	@Override
	public String toString() {
		return " httpSessionId: " + httpSessionId + " remoteAddress: " + remoteAddress;
	}

	public String getHttpSessionId() {
		return httpSessionId;
	}

	public void setHttpSessionId(String httpSessionId) {
		this.httpSessionId = httpSessionId;
	}

	public String getRemoteAddress() {
		return remoteAddress;
	}

	public void setRemoteAddress(String remoteAddress) {
		this.remoteAddress = remoteAddress;
	}
}
