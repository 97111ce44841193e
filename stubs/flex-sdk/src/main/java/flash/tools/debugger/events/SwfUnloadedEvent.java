// Part of the stand-in for the Flex SDK debugger API (flash.tools.debugger in lib/fdb.jar), which is not served anywhere.
package flash.tools.debugger.events;

/**
 * A SWF was unloaded.
 */
public class SwfUnloadedEvent extends DebugEvent {
	public final int index;
	public final String path;

	public SwfUnloadedEvent(int index, String path) {
		super(path);
		this.index = index;
		this.path = path;
	}
}
