/*
 * Fixed notification states, each paired with a readable description that the constructor sets
 * once and getDescription returns.
 */
package com.ixviria.mpee.vo;

public enum NotificationStateEnum {
	TEMPORARY("Message queued pending non-error state"),
	PERMANENT("This message has terminated."),
	UNKNOWN("This message's state is unknown."),
	NA("Not applicable for this status."),
	INTERMEDIATE("A temporary state, awaiting progression.");
	
	private String description;
	private NotificationStateEnum(String description) {
		this.description = description;
	}
	public String getDescription() {
		return description;
	}

	
}
