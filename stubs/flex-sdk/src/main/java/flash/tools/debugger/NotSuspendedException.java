// Part of the stand-in for the Flex SDK debugger API (flash.tools.debugger in lib/fdb.jar), which is not served anywhere.
package flash.tools.debugger;

/**
 * The request needs a suspended player.
 */
public class NotSuspendedException extends PlayerDebugException {

	private static final long serialVersionUID = 1L;

	public NotSuspendedException() {
		super();
	}

	public NotSuspendedException(String message) {
		super(message);
	}
}
