// Stand-in for the Flex SDK compiler API (flex2.tools.oem.Builder), which is not served anywhere.
package flex2.tools.oem;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Common part of {@link Application} and {@link Library}.
 */
public interface Builder {
	void setConfiguration(Configuration configuration);

	/**
	 * A new configuration holding the SDK's defaults.
	 */
	Configuration getDefaultConfiguration();

	Configuration getConfiguration();

	/**
	 * @return the number of bytes written, or 0 when the build failed or was stopped
	 */
	long build(boolean incremental) throws IOException;

	void stop();

	void clean();

	/**
	 * The report of the last successful build, or null.
	 */
	Report getReport();

	void setLogger(Logger logger);

	Logger getLogger();

	void setSupportingLibraryCache(LibraryCache cache);

	void setProgressMeter(ProgressMeter meter);

	void setPathResolver(PathResolver resolver);

	/**
	 * Writes what the builder knows about its last build, so a later builder can load it.
	 */
	void save(OutputStream out) throws IOException;

	void load(InputStream in) throws IOException;
}
