// Stand-in for the Flex SDK compiler API (flex2.tools.oem.PathResolver), which is not served anywhere.
package flex2.tools.oem;

import java.io.File;

/**
 * Resolves relative paths that the compiler could not find next to the file naming them (such as
 * included files and embedded assets).
 */
public interface PathResolver {
	/**
	 * @return the file, or null when this resolver does not know it
	 */
	File resolve(String relative);
}
