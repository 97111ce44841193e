/*
 * Turns an IEventProposalContext into event completion proposals. Proposals come only when the
 * receiver implements IEventDispatcher, the called method is one of the four in validMethods, and
 * the cursor is in argument 0; otherwise the list is empty. For each reported event, the constant
 * of the event's type whose value equals the event name supplies the constant name. An event with
 * no matching constant is logged and skipped, so one bad event does not empty the whole list.
 */
package com.mitator.fdt.core.contentassist;

import com.mitator.fdt.core.FDTCorePlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class EventProposalGenerator {

	private static final List<String> validMethods = new ArrayList<String>();
	static {
		validMethods.add("addEventListener");
		validMethods.add("hasEventListener");
		validMethods.add("removeEventListener");
		validMethods.add("willTrigger");
	}

	public List<EventProposal> generateProposals(IEventProposalContext context) {
		List<EventProposal> result = new ArrayList<EventProposal>();
		if (isContextValid(context)) {
			for (Event event : context.getEvents()) {
				try {
					result.add(createEventProposal(context, event));
				} catch (Exception e) {
					FDTCorePlugin.log(e);
				}
			}
		}
		return result;
	}

	private EventProposal createEventProposal(IEventProposalContext context, Event event) {
		final String constantNameForEvent = getConstantNameForEvent(context, event);
		return new EventProposal(event.getQualifiedTypeName(), constantNameForEvent);
	}

	private String getConstantNameForEvent(IEventProposalContext context, Event event) {
		final String eventType = event.getQualifiedTypeName();


		Set<Constant> constants = context.getConstants(eventType);
		// The first match wins; with several constants of equal value, which one is returned
		// depends on set iteration order.
		for (Constant constant : constants) {
			if (isConstantValueEqualToEventName(event, constant)) {
				return constant.getConstantName();
			}
		}
		throw new RuntimeException("No constant name for event " + event + ".");
	}

	private boolean isConstantValueEqualToEventName(Event event, Constant constant) {
		String constantValue = constant.getConstantValue();
		// Double and single quotes are stripped before comparing, so a value written with quotes
		// around click matches the event name click.
		constantValue = constantValue.replace("\"", "").replace("'", "");
		return constantValue.equals(event.getName());
	}

	private boolean isContextValid(IEventProposalContext context) {
		// The && chain short-circuits, so the method name and argument position are only asked for
		// when the dispatcher check passes.
		if (isCorrectType(context)
				&& isCorrectMethod(context)
				&& isRightParameterPosition(context)) {
			return true;
		}

		return false;
	}

	private boolean isCorrectType(IEventProposalContext context) {
		return context.isImplementingIEventDispatcher();
	}

	private boolean isCorrectMethod(IEventProposalContext context) {
		return validMethods.contains(context.getEventReceiverMethodName());
	}

	private boolean isRightParameterPosition(IEventProposalContext context) {
		if (context.getParameterPosition() == 0) {
			return true;
		}

		return false;
	}
}
