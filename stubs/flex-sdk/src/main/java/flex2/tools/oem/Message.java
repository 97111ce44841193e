// Stand-in for the Flex SDK compiler API (flex2.tools.oem.Message), which is not served anywhere.
package flex2.tools.oem;

/**
 * One compiler message: its level, the file and position it is about (when known) and its text,
 * which toString returns.
 */
public interface Message {
	String ERROR = "error";
	String WARNING = "warning";
	String INFO = "info";

	String getLevel();

	/** The file the message is about, or null. */
	String getPath();

	/** 1-based line, or -1 when unknown. */
	int getLine();

	/** 1-based column, or -1 when unknown. */
	int getColumn();

	String toString();
}
