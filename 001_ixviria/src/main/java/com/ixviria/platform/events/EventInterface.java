package com.ixviria.platform.events;

/**
 * An event of the event log. Events are enum constants: the event_log table keeps the name of the enum class
 * ({@link #getEnum()}) and the event's {@link #id()}, from which EventService finds the constant again.
 */
public interface EventInterface {

	/** The id stored in event_log.event_id. */
	int id();

	/** The name of the enum class that declares the event. */
	String getEnum();

	/** The event of this enum with the given id, or null. */
	EventInterface getEnumById(int id);

	/** What the event means, shown as a tip in the event log. */
	String getDefinition();
}
