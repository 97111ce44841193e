// Part of the stand-in for the Flex SDK debugger API (flash.tools.debugger in lib/fdb.jar), which is not served anywhere.
package flash.tools.debugger;

/**
 * Why a player is suspended.
 */
public class SuspendReason {
	public static final int Unknown = 0;
	public static final int Breakpoint = 1;
	public static final int Watch = 2;
	public static final int Fault = 3;
	public static final int StopRequest = 4;
	public static final int Step = 5;
	public static final int HaltOpcode = 6;
	/** Stopped after a SWF was loaded, before its first script ran. */
	public static final int ScriptLoaded = 7;

	private SuspendReason() {
	}
}
