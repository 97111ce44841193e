// Part of the stand-in for the Flex SDK debugger API (flash.tools.debugger in lib/fdb.jar), which is not served anywhere.
package flash.tools.debugger;

import flash.tools.debugger.events.DebugEvent;

/**
 * A debug session with one player. The player reports events (trace output, SWFs loaded, faults,
 * breaks) which queue up until {@link #nextEvent()} takes them; while it is suspended its frames,
 * variables and values can be inspected.
 */
public interface Session {

	/** The URI of the SWF the player runs. */
	String getURI();

	/** The version string the player reported. */
	String playerVersion();

	/**
	 * Takes control of the player; must be called before any other request.
	 */
	boolean bind() throws VersionException;

	/**
	 * Gives up control; the player runs on without the debugger.
	 */
	void unbind();

	/**
	 * Ends the player and the session.
	 */
	void terminate();

	boolean isConnected();

	boolean isSuspended() throws NotConnectedException;

	/**
	 * Why the player is suspended, one of {@link SuspendReason}.
	 */
	int suspendReason() throws NotConnectedException;

	/**
	 * The call stack while suspended, the innermost frame first.
	 */
	Frame[] getFrames() throws NotConnectedException;

	SwfInfo[] getSwfs() throws NoResponseException;

	void resume() throws NotSuspendedException, NotConnectedException, NoResponseException;

	void suspend() throws NotConnectedException, NoResponseException;

	void stepInto() throws NotSuspendedException, NotConnectedException, NoResponseException;

	void stepOver() throws NotSuspendedException, NotConnectedException, NoResponseException;

	void stepOut() throws NotSuspendedException, NotConnectedException, NoResponseException;

	/**
	 * Sets a breakpoint at the first executable line at or after the given one.
	 * 
	 * @return where the breakpoint was set, or null when the file has no code there
	 */
	Location setBreakpoint(int fileId, int lineNum) throws NoResponseException, NotConnectedException;

	/**
	 * @return the removed breakpoint, or null when none was set there
	 */
	Location clearBreakpoint(Location location) throws NoResponseException, NotConnectedException;

	Location[] getBreakpointList() throws NoResponseException, NotConnectedException;

	/**
	 * The value with the given id in the current suspension, or null.
	 */
	Value getValue(long valueId) throws NotSuspendedException, NoResponseException, NotConnectedException;

	/**
	 * Calls a function of an object while the player is suspended.
	 */
	Value callFunction(Value thisObject, String functionName, Value[] args) throws PlayerDebugException;

	int getEventCount();

	/**
	 * The oldest queued event, or null when none is queued.
	 */
	DebugEvent nextEvent();

	/**
	 * Blocks until an event is queued, the player suspends or the session ends.
	 */
	void waitForEvent() throws NotConnectedException, InterruptedException;
}
