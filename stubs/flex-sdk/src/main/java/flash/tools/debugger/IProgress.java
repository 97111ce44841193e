// Part of the stand-in for the Flex SDK debugger API (flash.tools.debugger in lib/fdb.jar), which is not served anywhere.
package flash.tools.debugger;

/**
 * Told how long a wait (accept, connect) has lasted of how long it may last, in milliseconds.
 */
public interface IProgress {
	void setProgress(int current, int total);
}
