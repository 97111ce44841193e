// Part of the stand-in for the Flex SDK debugger API (flash.tools.debugger in lib/fdb.jar), which is not served anywhere.
package flash.tools.debugger;

/**
 * The session has no (more) connection to the player.
 */
public class NotConnectedException extends PlayerDebugException {

	private static final long serialVersionUID = 1L;

	public NotConnectedException() {
		super();
	}

	public NotConnectedException(String message) {
		super(message);
	}
}
