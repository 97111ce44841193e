// Part of the stand-in for the Flex SDK debugger API (flash.tools.debugger in lib/fdb.jar), which is not served anywhere.
package flash.tools.debugger;

/**
 * The player speaks a version of the protocol this debugger does not know.
 */
public class VersionException extends PlayerDebugException {

	private static final long serialVersionUID = 1L;

	public VersionException() {
		super();
	}

	public VersionException(String message) {
		super(message);
	}
}
