// Part of the stand-in for the Flex SDK debugger API (flash.tools.debugger in lib/fdb.jar), which is not served anywhere.
package flash.tools.debugger.events;

/**
 * A SWF was loaded.
 */
public class SwfLoadedEvent extends DebugEvent {
	public final int index;
	public final String path;
	public final String url;
	public final int swfSize;

	public SwfLoadedEvent(int index, String path, String url, int swfSize) {
		super(path);
		this.index = index;
		this.path = path;
		this.url = url;
		this.swfSize = swfSize;
	}
}
