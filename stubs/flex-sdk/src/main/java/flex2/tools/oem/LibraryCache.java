// Stand-in for the Flex SDK compiler API (flex2.tools.oem.LibraryCache), which is not served anywhere.
package flex2.tools.oem;

import flex2.tools.oem.internal.SwcCatalog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the libraries (SWCs) a build has read, so builders sharing this cache read each library
 * only once as long as it does not change on disk.
 */
public class LibraryCache {

	private final Map<String, SwcCatalog> catalogs = new HashMap<String, SwcCatalog>();

	public LibraryCache() {
	}

	/**
	 * The catalog of the SWC, read again only when the file changed since it was cached.
	 * 
	 * @throws IOException
	 *             when the file is no readable SWC
	 */
	public synchronized SwcCatalog getCatalog(File swc) throws IOException {
		String key = swc.getAbsolutePath();
		SwcCatalog catalog = catalogs.get(key);
		if (catalog == null || catalog.getLastModified() != swc.lastModified()
				|| catalog.getLength() != swc.length()) {
			catalog = SwcCatalog.read(swc);
			catalogs.put(key, catalog);
		}
		return catalog;
	}

	public synchronized int size() {
		return catalogs.size();
	}

	public synchronized void clear() {
		catalogs.clear();
	}
}
