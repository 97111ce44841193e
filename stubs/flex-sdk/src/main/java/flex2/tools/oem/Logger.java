// Stand-in for the Flex SDK compiler API (flex2.tools.oem.Logger), which is not served anywhere.
package flex2.tools.oem;

/**
 * Receives the messages of a build.
 */
public interface Logger {
	/**
	 * @param message
	 *            the message
	 * @param errorCode
	 *            the compiler's number for this kind of message, or -1
	 * @param source
	 *            the source line the message is about, or null
	 */
	void log(Message message, int errorCode, String source);
}
