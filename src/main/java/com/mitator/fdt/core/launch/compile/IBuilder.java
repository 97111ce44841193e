/*
 * A build target that takes an IConfiguration, a logger, a library cache, an output file, a
 * progress meter and a path resolver. It then builds, cleans or stops, and reports. Its state can
 * be saved to and loaded from streams.
 */
package com.mitator.fdt.core.launch.compile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface IBuilder {

	/**
	 * Four distinct int codes. LINK sits at Integer.MAX_VALUE, far from the other three.
	 */
	int SKIP     = 0;
	int LINK     = Integer.MAX_VALUE;
	int OK       = 1;
	int FAIL     = -1;

	void setConfiguration(IConfiguration config);

	IConfiguration getDefaultConfiguration();

	IConfiguration getConfiguration();

	long build(boolean incremental, boolean quiet) throws IOException;

	void stop();

	void clean();

	IReport getReport();

	void setLogger(ILogger logger);

    void setLibraryCache(ILibraryCache libraryCache);

    ILogger getLogger();

	void setOutput(File output);

	File getOutput();

	void setProgressMeter(IProgressMeter meter);

	void save(OutputStream output) throws IOException;

	void load(InputStream input) throws IOException;

	void setPathResolver(IPathResolver resolver);

	IReport getReport(boolean clean);

}
