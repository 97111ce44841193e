package com.mitator.fdt.internal.core.compiler.adapter.oem;

import com.mitator.fdt.core.launch.compile.IBuilder;
import com.mitator.fdt.core.launch.compile.IConfiguration;
import com.mitator.fdt.core.launch.compile.ILibraryCache;
import com.mitator.fdt.core.launch.compile.ILogger;
import com.mitator.fdt.core.launch.compile.IPathResolver;
import com.mitator.fdt.core.launch.compile.IProgressMeter;
import com.mitator.fdt.core.launch.compile.IReport;

import flex2.tools.oem.Builder;
import flex2.tools.oem.Configuration;
import flex2.tools.oem.Report;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An SDK builder (application or library) as the launch core sees it.
 */
public abstract class OemBuilder<B extends Builder> implements IBuilder {

	final B builder;

	private OemLogger logger;

	/** The flag of the last build, see {@link OemReport}. */
	private boolean lastFlag;

	protected OemBuilder(B builder) {
		this.builder = builder;
	}

	public B getBuilder() {
		return builder;
	}

	public void setConfiguration(IConfiguration config) {
		builder.setConfiguration(config == null ? null : ((OemConfiguration) config).configuration);
	}

	public IConfiguration getDefaultConfiguration() {
		return new OemConfiguration(builder.getDefaultConfiguration());
	}

	public IConfiguration getConfiguration() {
		Configuration configuration = builder.getConfiguration();
		return configuration == null ? null : new OemConfiguration(configuration);
	}

	/**
	 * @param quiet
	 *            true leaves out the compiler's informational messages
	 * @return the bytes written, 0 or less when the build failed
	 */
	public long build(boolean incremental, boolean quiet) throws IOException {
		lastFlag = quiet;
		if (logger != null) {
			logger.setQuiet(quiet);
		}
		return builder.build(incremental);
	}

	public void stop() {
		builder.stop();
	}

	public void clean() {
		builder.clean();
	}

	public IReport getReport() {
		return getReport(lastFlag);
	}

	/**
	 * The report of the last build, or null when there is none. The flag is remembered with it:
	 * {@link IReport#contentUpdated(boolean)} is true for the other flag.
	 */
	public IReport getReport(boolean flag) {
		Report report = builder.getReport();
		return report == null ? null : new OemReport(report, flag);
	}

	public void setLogger(ILogger logger) {
		this.logger = logger == null ? null : new OemLogger(logger);
		builder.setLogger(this.logger);
	}

	public ILogger getLogger() {
		return logger == null ? null : logger.getLogger();
	}

	public void setLibraryCache(ILibraryCache libraryCache) {
		builder.setSupportingLibraryCache(libraryCache == null ? null : ((OemLibraryCache) libraryCache).cache);
	}

	public void setProgressMeter(IProgressMeter meter) {
		builder.setProgressMeter(meter == null ? null : new OemProgressMeter(meter));
	}

	public void setPathResolver(IPathResolver resolver) {
		builder.setPathResolver(resolver == null ? null : new OemPathResolver(resolver));
	}

	public void save(OutputStream output) throws IOException {
		builder.save(output);
	}

	public void load(InputStream input) throws IOException {
		builder.load(input);
	}
}
