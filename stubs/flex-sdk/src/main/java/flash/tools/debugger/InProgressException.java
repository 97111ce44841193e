// Part of the stand-in for the Flex SDK debugger API (flash.tools.debugger in lib/fdb.jar), which is not served anywhere.
package flash.tools.debugger;

/**
 * The information is still being gathered.
 */
public class InProgressException extends PlayerDebugException {

	private static final long serialVersionUID = 1L;

	public InProgressException() {
		super();
	}

	public InProgressException(String message) {
		super(message);
	}
}
