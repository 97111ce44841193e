// Part of the stand-in for the Flex SDK debugger API (flash.tools.debugger in lib/fdb.jar), which is not served anywhere.
package flash.tools.debugger;

/**
 * A SWF the player loaded.
 */
public interface SwfInfo {

	String getPath();

	String getUrl();

	int getSwfSize();

	boolean isUnloaded();

	SourceFile[] getSourceList(Session s) throws InProgressException;
}
