// Part of the stand-in for the Flex SDK debugger API (flash.tools.debugger in lib/fdb.jar), which is not served anywhere.
package flash.tools.debugger;

/**
 * A source file compiled into a SWF, as its debug information names it.
 */
public interface SourceFile {

	/** The id breakpoints are set with. */
	int getId();

	/** The file name, e.g. "Main.as". */
	String getName();

	/** The absolute path the compiler read the file from. */
	String getFullPath();

	/** The package path, e.g. "com/example" (empty for the top level). */
	String getPackageName();

	int getLineCount();
}
