// Part of the stand-in for the Flex SDK debugger API (flash.tools.debugger in lib/fdb.jar), which is not served anywhere.
package flash.tools.debugger;

/**
 * The kinds of values.
 */
public class VariableType {
	public static final int NUMBER = 0;
	public static final int BOOLEAN = 1;
	public static final int STRING = 2;
	public static final int OBJECT = 3;
	public static final int FUNCTION = 4;
	public static final int MOVIECLIP = 5;
	public static final int NULL = 6;
	public static final int UNDEFINED = 7;
	public static final int UNKNOWN = 8;

	private VariableType() {
	}
}
