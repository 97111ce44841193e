// Part of the stand-in for the Flex SDK debugger API (flash.tools.debugger in lib/fdb.jar), which is not served anywhere.
package flash.tools.debugger.events;

/**
 * Something the player reported.
 */
public abstract class DebugEvent {

	/** The text of the event (trace output, fault message, path of a SWF ...). */
	public String information;

	public DebugEvent(String information) {
		this.information = information;
	}
}
