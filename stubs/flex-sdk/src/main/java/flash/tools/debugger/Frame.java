// Part of the stand-in for the Flex SDK debugger API (flash.tools.debugger in lib/fdb.jar), which is not served anywhere.
package flash.tools.debugger;

/**
 * One function activation on the player's call stack.
 */
public interface Frame {

	Location getLocation();

	/**
	 * The function as the player names it, e.g. "com.example::Main/update()", "com.example::Main()"
	 * (constructor), "com.example::Main$/create()" (static), "com.example::Main/get size()",
	 * "com.example::Main/private:helper()" or "com.example::helper()" (package function).
	 */
	String getCallSignature();

	/** The receiver of the function, or null for a package function. */
	Variable getThis(Session s) throws NoResponseException, NotSuspendedException, NotConnectedException;

	Variable[] getArguments(Session s) throws NoResponseException, NotSuspendedException, NotConnectedException;

	Variable[] getLocals(Session s) throws NoResponseException, NotSuspendedException, NotConnectedException;
}
