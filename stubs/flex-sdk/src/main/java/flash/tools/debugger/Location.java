// Part of the stand-in for the Flex SDK debugger API (flash.tools.debugger in lib/fdb.jar), which is not served anywhere.
package flash.tools.debugger;

/**
 * A line of a source file.
 */
public interface Location {
	SourceFile getFile();

	int getLine();
}
