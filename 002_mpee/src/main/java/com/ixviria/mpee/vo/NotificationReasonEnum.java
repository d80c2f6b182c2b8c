/*
 * Fixed delivery outcomes for a notification, each with a readable description that getDescription
 * returns, separate from the constant's name().
 */
package com.ixviria.mpee.vo;

public enum NotificationReasonEnum {
	BUFFERED("Retrying to send"),
	FAILED("Message failed to send"),
	ACKED("Message acknowledged by network"),
	UNKNOWN("unknown error"),
	DELIVERED("Message delivered");

	
	private String description;
	private NotificationReasonEnum(String description) {
		this.description = description;
	}
	public String getDescription() {
		return description;
	}

	
}
