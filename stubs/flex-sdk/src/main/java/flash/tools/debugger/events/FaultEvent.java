// Part of the stand-in for the Flex SDK debugger API (flash.tools.debugger in lib/fdb.jar), which is not served anywhere.
package flash.tools.debugger.events;

/**
 * A fault in the player (e.g. an uncaught error); the player suspends afterwards.
 */
public class FaultEvent extends DebugEvent {

	private final String name;
	private final String stackTrace;

	public FaultEvent(String name, String information, String stackTrace) {
		super(information);
		this.name = name;
		this.stackTrace = stackTrace == null ? "" : stackTrace;
	}

	public String name() {
		return name;
	}

	public String stackTrace() {
		return stackTrace;
	}
}
