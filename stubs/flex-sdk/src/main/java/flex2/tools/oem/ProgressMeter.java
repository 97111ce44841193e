// Stand-in for the Flex SDK compiler API (flex2.tools.oem.ProgressMeter), which is not served anywhere.
package flex2.tools.oem;

/**
 * Receives the progress of a build: start, then rising percentages, then end.
 */
public interface ProgressMeter {
	void start();

	void end();

	void percentDone(int n);
}
