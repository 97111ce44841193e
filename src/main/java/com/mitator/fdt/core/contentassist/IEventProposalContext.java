/*
 * Queries about a call site that the proposal generator needs: method name, argument index,
 * dispatcher support, declared events and a class's static constants.
 */
package com.mitator.fdt.core.contentassist;

import java.util.Set;

public interface IEventProposalContext {
	
	String getEventReceiverMethodName();

	int getParameterPosition();

	boolean isImplementingIEventDispatcher();

	Set<Event> getEvents();
	
	Set<Constant> getConstants(String qualifiedClassName);
	
}
