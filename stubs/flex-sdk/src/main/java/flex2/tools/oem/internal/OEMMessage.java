// Part of the stand-in for the Flex SDK compiler (not served anywhere).
package flex2.tools.oem.internal;

import flex2.tools.oem.Message;

/**
 * A compiler message with the source line it points at.
 */
public class OEMMessage implements Message {
	private final String level;
	private final String path;
	private final int line;
	private final int column;
	private final String text;
	private final String source;

	public OEMMessage(String level, String path, int line, int column, String text, String source) {
		this.level = level;
		this.path = path;
		this.line = line;
		this.column = column;
		this.text = text;
		this.source = source;
	}

	public static OEMMessage error(String path, int line, int column, String text, String source) {
		return new OEMMessage(ERROR, path, line, column, text, source);
	}

	public static OEMMessage error(String text) {
		return new OEMMessage(ERROR, null, -1, -1, text, null);
	}

	public static OEMMessage warning(String text) {
		return new OEMMessage(WARNING, null, -1, -1, text, null);
	}

	public String getLevel() {
		return level;
	}

	public String getPath() {
		return path;
	}

	public int getLine() {
		return line;
	}

	public int getColumn() {
		return column;
	}

	/** The source line, or null. */
	public String getSource() {
		return source;
	}

	@Override
	public String toString() {
		return text;
	}
}
