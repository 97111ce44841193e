// Part of the stand-in for the Flex SDK debugger API (flash.tools.debugger in lib/fdb.jar), which is not served anywhere.
package flash.tools.debugger.events;

/**
 * An error thrown by the script and caught by no one.
 */
public class ExceptionFault extends FaultEvent {
	public ExceptionFault(String information, String stackTrace) {
		super("exception", information, stackTrace);
	}
}
