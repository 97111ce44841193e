// Part of the stand-in for the Flex SDK debugger API (flash.tools.debugger in lib/fdb.jar), which is not served anywhere.
package flash.tools.debugger.events;

/**
 * The player stopped at a line.
 */
public class BreakEvent extends DebugEvent {
	public final int fileId;
	public final int line;

	public BreakEvent(int fileId, int line) {
		super(null);
		this.fileId = fileId;
		this.line = line;
	}
}
