// Part of the stand-in for the Flex SDK compiler (not served anywhere).
package flex2.tools.oem.internal;

import flex2.tools.oem.Builder;
import flex2.tools.oem.Configuration;
import flex2.tools.oem.LibraryCache;
import flex2.tools.oem.Logger;
import flex2.tools.oem.Message;
import flex2.tools.oem.PathResolver;
import flex2.tools.oem.ProgressMeter;
import flex2.tools.oem.Report;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The build of the stand-in compiler, shared by applications and libraries: resolve the options,
 * check the libraries and the source path, check every source, report the problems to the logger
 * and, when there is no error, write the output.
 */
public abstract class BuilderSupport implements Builder {

	protected OEMConfiguration configuration;

	private Logger logger;

	private ProgressMeter meter;

	protected PathResolver resolver;

	private LibraryCache libraryCache;

	private volatile boolean stopped;

	/** The last successful build, or null. */
	protected BuildState state;

	public Configuration getDefaultConfiguration() {
		return new OEMConfiguration(OEMConfiguration.findSdkFrameworks());
	}

	public void setConfiguration(Configuration configuration) {
		if (configuration != null && !(configuration instanceof OEMConfiguration)) {
			throw new IllegalArgumentException("configuration not made by this compiler");
		}
		this.configuration = (OEMConfiguration) configuration;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	public Logger getLogger() {
		return logger;
	}

	public void setSupportingLibraryCache(LibraryCache cache) {
		this.libraryCache = cache;
	}

	public void setProgressMeter(ProgressMeter meter) {
		this.meter = meter;
	}

	public void setPathResolver(PathResolver resolver) {
		this.resolver = resolver;
	}

	public void stop() {
		stopped = true;
	}

	public void clean() {
		state = null;
	}

	public Report getReport() {
		return state == null ? null : new OEMReport(state);
	}

	public void save(OutputStream out) throws IOException {
		(state == null ? new BuildState() : state).save(out);
	}

	public void load(InputStream in) throws IOException {
		state = BuildState.load(in);
	}

	/**
	 * The sources this builder compiles. Problems (like a class that cannot be found) go to
	 * messages.
	 */
	protected abstract List<File> collectSources(Settings settings, List<File> sourcePath, List<OEMMessage> messages);

	/**
	 * Writes the output and returns the number of bytes written.
	 */
	protected abstract long writeOutput(Settings settings, List<File> sourcePath, List<SourceInfo> sources)
			throws IOException;

	/**
	 * Additional checks of a checked source.
	 */
	protected void checkSource(SourceInfo info, List<File> sourcePath, List<OEMMessage> messages) {
		String name = info.file.getName();
		if (!name.endsWith(".as")) {
			return;
		}
		for (File root : sourcePath) {
			String rootPath = root.getAbsolutePath() + File.separator;
			String parent = info.file.getParentFile().getAbsolutePath() + File.separator;
			if (parent.startsWith(rootPath)) {
				String expected = parent.substring(rootPath.length()).replace(File.separatorChar, '.');
				if (expected.endsWith(".")) {
					expected = expected.substring(0, expected.length() - 1);
				}
				if (!expected.equals(info.packageName) && !info.definitions.isEmpty()) {
					messages.add(OEMMessage.error(info.file.getAbsolutePath(), 1, -1,
							"A file found in a source-path must have the same package structure '" + expected
									+ "', as the definition's package, '" + info.packageName + "'.", null));
				}
				return;
			}
		}
	}

	/**
	 * The incremental flag is never read here, so every call resolves the options and checks all
	 * libraries and sources again; the SDK's Builder instead uses the flag to reuse the results of
	 * the previous build.
	 */
	public long build(boolean incremental) throws IOException {
		stopped = false;
		if (meter != null) {
			meter.start();
		}
		try {
			List<OEMMessage> messages = new ArrayList<OEMMessage>();
			OEMConfiguration config = configuration != null ? configuration
					: (OEMConfiguration) getDefaultConfiguration();
			List<String> configProblems = new ArrayList<String>();
			Settings settings = config.resolve(configProblems);
			for (String problem : configProblems) {
				messages.add(OEMMessage.error(problem));
			}
			// An unknown configuration variable only adds a warning here, so the build can still
			// write its output, whereas the SDK's compiler reports an unknown configuration
			// variable as an error.
			for (String unknown : settings.unknown) {
				messages.add(OEMMessage.warning("unknown configuration variable '" + unknown + "'"));
			}
			try {
				settings.width();
				settings.height();
				settings.frameRate();
				settings.backgroundColor();
				settings.swfVersion();
				settings.number("default-script-limits", 0, 1000);
				settings.number("default-script-limits", 1, 60);
			} catch (RuntimeException e) {
				messages.add(OEMMessage.error("invalid option value: " + e.getMessage()));
			}
			List<File> libraries = new ArrayList<File>();
			Set<String> definitions = new HashSet<String>();
			for (String option : new String[] { "library-path", "external-library-path", "include-libraries" }) {
				checkLibraries(settings.list(option), libraries, definitions, messages);
			}
			List<File> sourcePath = new ArrayList<File>();
			for (String entry : settings.list("source-path")) {
				File dir = new File(entry);
				if (!dir.isDirectory()) {
					messages.add(OEMMessage.error("unable to open '" + entry + "'"));
				} else {
					sourcePath.add(dir);
				}
			}
			percent(10);
			List<File> sources = collectSources(settings, sourcePath, messages);
			List<SourceInfo> infos = new ArrayList<SourceInfo>();
			SourceChecker checker = new SourceChecker(settings.first("actionscript-file-encoding", "UTF-8"), resolver,
					messages, sourcePath, definitions);
			for (int i = 0; i < sources.size(); i++) {
				if (stopped) {
					return 0;
				}
				SourceInfo info = checker.check(sources.get(i));
				if (info != null) {
					checkSource(info, sourcePath, messages);
					infos.add(info);
				}
				percent(10 + (80 * (i + 1)) / sources.size());
			}
			int errors = 0;
			for (OEMMessage m : messages) {
				if (Message.ERROR.equals(m.getLevel())) {
					errors++;
				}
				log(m);
			}
			if (errors > 0 || stopped) {
				return 0;
			}
			long bytes;
			try {
				bytes = writeOutput(settings, sourcePath, infos);
			} catch (IOException e) {
				log(OEMMessage.error("unable to write the output: " + e.getMessage()));
				return 0;
			}
			state = newState(settings, config, sourcePath, infos, libraries);
			percent(100);
			return bytes;
		} finally {
			if (meter != null) {
				meter.end();
			}
		}
	}

	private BuildState newState(Settings settings, OEMConfiguration config, List<File> sourcePath,
			List<SourceInfo> infos, List<File> libraries) {
		BuildState s = new BuildState();
		s.buildTime = System.currentTimeMillis();
		s.configuration = config.toString().trim();
		s.stampSourcePath(sourcePath);
		for (SourceInfo info : infos) {
			String path = info.file.getAbsolutePath();
			s.sources.put(path, new ArrayList<String>(info.definitions));
			s.sourceNames.put(path, info.sourceName(sourcePath));
			s.stamp(info.file);
			for (File f : info.referencedFiles) {
				s.stamp(f);
			}
		}
		for (File lib : libraries) {
			s.libraries.add(lib.getAbsolutePath());
			s.stamp(lib);
		}
		s.settings.put("width", String.valueOf(settings.width()));
		s.settings.put("height", String.valueOf(settings.height()));
		s.settings.put("default-frame-rate", settings.first("default-frame-rate", "24"));
		s.settings.put("default-background-color", String.format("0x%06X", settings.backgroundColor()));
		s.settings.put("target-player", settings.first("target-player", ""));
		s.settings.put("swf-version", String.valueOf(settings.swfVersion()));
		s.settings.put("debug", String.valueOf(settings.debug()));
		String title = settings.first("title", null);
		if (title != null) {
			s.settings.put("title", title);
		}
		return s;
	}

	/**
	 * Each entry is a SWC or a folder of SWCs.
	 */
	private void checkLibraries(List<String> entries, List<File> libraries, Set<String> definitions,
			List<OEMMessage> messages) {
		for (String entry : entries) {
			File f = new File(entry);
			if (f.isDirectory()) {
				File[] swcs = f.listFiles();
				if (swcs != null) {
					for (File swc : swcs) {
						if (swc.getName().endsWith(".swc")) {
							checkLibrary(swc, libraries, definitions, messages);
						}
					}
				}
			} else if (f.exists()) {
				checkLibrary(f, libraries, definitions, messages);
			} else {
				messages.add(OEMMessage.error("unable to open '" + entry + "'"));
			}
		}
	}

	private void checkLibrary(File swc, List<File> libraries, Set<String> definitions, List<OEMMessage> messages) {
		try {
			definitions.addAll((libraryCache != null ? libraryCache.getCatalog(swc) : SwcCatalog.read(swc))
					.getDefinitions());
			libraries.add(swc);
		} catch (IOException e) {
			messages.add(OEMMessage.error(e.getMessage()));
		}
	}

	private void percent(int n) {
		if (meter != null) {
			meter.percentDone(n);
		}
	}

	private void log(OEMMessage m) {
		if (logger != null) {
			logger.log(m, -1, m.getSource());
		} else {
			StringBuilder sb = new StringBuilder();
			if (m.getPath() != null) {
				sb.append(m.getPath());
				if (m.getLine() > 0) {
					sb.append('(').append(m.getLine()).append(')');
				}
				sb.append(": ");
			}
			sb.append(m.getLevel()).append(": ").append(m);
			System.out.println(sb);
		}
	}

	/**
	 * The ActionScript and MXML files below a folder, in name order.
	 */
	protected static void collectTree(File dir, List<File> target) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		java.util.Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory()) {
				collectTree(f, target);
			} else if (f.getName().endsWith(".as") || f.getName().endsWith(".mxml")) {
				target.add(f);
			}
		}
	}
}
