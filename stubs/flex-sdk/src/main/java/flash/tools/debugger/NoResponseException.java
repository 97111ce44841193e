// Part of the stand-in for the Flex SDK debugger API (flash.tools.debugger in lib/fdb.jar), which is not served anywhere.
package flash.tools.debugger;

/**
 * The player did not answer in time.
 */
public class NoResponseException extends PlayerDebugException {

	private static final long serialVersionUID = 1L;

	public NoResponseException() {
		super();
	}

	public NoResponseException(String message) {
		super(message);
	}
}
