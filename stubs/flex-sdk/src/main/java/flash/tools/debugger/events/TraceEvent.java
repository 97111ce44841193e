// Part of the stand-in for the Flex SDK debugger API (flash.tools.debugger in lib/fdb.jar), which is not served anywhere.
package flash.tools.debugger.events;

/**
 * Output of trace().
 */
public class TraceEvent extends DebugEvent {
	public TraceEvent(String text) {
		super(text);
	}
}
