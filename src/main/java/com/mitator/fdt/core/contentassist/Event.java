/*
 * Immutable event description read from Event metadata: the event's qualified type name and its
 * name string; toString gives "type [name]" for error messages.
 */
package com.mitator.fdt.core.contentassist;

public class Event {

	private final String qualifiedTypeName;
	private final String eventName;

	public Event(String qualifiedTypeName, String eventName) {
		super();
		this.qualifiedTypeName = qualifiedTypeName;
		this.eventName = eventName;
	}

	public String getQualifiedTypeName() {
		return qualifiedTypeName;
	}

	public String getName() {
		return eventName;
	}

	@Override
	public String toString() {
		return getQualifiedTypeName() + " [" + getName() + "]";
	}

}
