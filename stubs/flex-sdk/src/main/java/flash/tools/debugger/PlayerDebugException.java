// Part of the stand-in for the Flex SDK debugger API (flash.tools.debugger in lib/fdb.jar), which is not served anywhere.
package flash.tools.debugger;

/**
 * Any failure of a request to the player.
 */
public class PlayerDebugException extends Exception {

	private static final long serialVersionUID = 1L;

	public PlayerDebugException() {
		super();
	}

	public PlayerDebugException(String message) {
		super(message);
	}
}
