package com.ixviria.platform.events;

/**
 * The events the platform itself logs.
 */
public enum CoreEvents implements EventInterface {

	/** No event: what is shown when a stored event can't be found. */
	NULL(0, "Unknown event."),
	/** No event chosen: searches with it are not filtered by event. */
	NOT_SET(-1, "No event chosen."),
	LOGIN(1, "A user logged in."),
	FAILED_LOGIN(2, "A user failed to log in."),
	LOGOUT(3, "A user logged out."),
	AGENT_ADD_PRINCIPAL(4, "An agent added a user."),
	AGENT_EDIT_PRINCIPAL(5, "An agent changed a user."),
	AGENT_DELETE_PRINCIPAL(6, "An agent deleted a user."),
	AGENT_CHANGE_PRINCIPAL_PASSWORD(7, "An agent changed the password of a user.");

	private final int id;
	private final String definition;

	private CoreEvents(int id, String definition) {
		this.id = id;
		this.definition = definition;
	}

	public int id() {
		return id;
	}

	public String getEnum() {
		return getDeclaringClass().getName();
	}

	public EventInterface getEnumById(int id) {
		for (CoreEvents event : values()) {
			if (event.id == id) {
				return event;
			}
		}
		return null;
	}

	public String getDefinition() {
		return definition;
	}
}
