/*
 * Abstract base for one compile run of a configured Flex SDK build. `run` does the work in order:
 * the optional pre-compile Ant script, creating the compiler and builder if needed, configuring,
 * building, saving builder state to a temp file, writing the link report, the optional
 * post-compile Ant script and a project refresh. The compiler, builder, report and temp-file
 * fields persist between runs, so later runs can be incremental. `finished(false)` discards them.
 * Callers pair `lockForStart` with `finished` to keep runs from overlapping, and must set the
 * console and process before calling `run`.
 */
package com.mitator.fdt.core.internal.launch.compile.concrete;

import com.mitator.fdt.core.launch.LaunchCoreExtensionPoints;
import com.mitator.fdt.core.launch.LaunchCorePlugin;
import com.mitator.fdt.core.launch.LaunchMode;
import com.mitator.fdt.core.launch.compile.CompilerRunnableMananger;
import com.mitator.fdt.core.launch.compile.IBuilder;
import com.mitator.fdt.core.launch.compile.ICompiler;
import com.mitator.fdt.core.launch.compile.ICompilerConsole;
import com.mitator.fdt.core.launch.compile.ICompilerFactory;
import com.mitator.fdt.core.launch.compile.ICompilerProcess;
import com.mitator.fdt.core.launch.compile.ICompilerRunnable;
import com.mitator.fdt.core.launch.compile.IReport;
import com.mitator.fdt.core.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;

/**
 * This class represents a flex compiler using a generic flex sdk.
 */
public abstract class CompilerRunnable<DP extends LaunchConfigurationDataProvider> implements ICompilerRunnable {
	/**
	 * Key passed to the compiler-loader extension point, together with the SDK location, to find
	 * the compiler factory.
	 */
	public static final String TECHNOLOGY = "Flex SDK";

	protected ICompilerConsole console;
	protected ICompilerProcess process;

	protected DP dataProvider;

	protected BuilderConfigurator<DP> configurator;
	protected ICompilerFactory compilerFactory;

	protected ICompiler compiler;
	protected IBuilder builder;
	protected IReport report;
	/**
	 * File the builder state is saved to after each build, taken from the configurator whenever
	 * the builder is (re)configured.
	 */
	protected File tempFile;
	/**
	 * Starts true, is set true by `cleanCache` and false by `addedToMemory`; `run` reloads saved
	 * builder state only while it is true.
	 */
	protected boolean wasCleaned = true;
	/**
	 * False until a run completes without failure, and reset by a failed `finished`; it selects
	 * full-build versus incremental console messages and whether timings are printed.
	 */
	protected boolean incrementalRun = false;

	/**
	 * Read and written only inside the synchronized `lockForStart` and `finished`.
	 */
	private boolean isRunning = false;

	public CompilerRunnable(DP dataProvider, BuilderConfigurator<DP> configurator) {
		this.dataProvider = dataProvider;
		this.configurator = configurator;
	}

	/**
	 * Runs this compiler.
	 * 
	 * @param progressMonitor the progress monitor to use
	 * @throws CoreException if the output can not be found or if
	 *             the {@link IBuilder} could not be initialized.
	 */
	@Override
	public void run(IProgressMonitor progressMonitor, Set<LaunchMode> modes) throws CoreException {
		try {
			boolean debug = modes.contains(LaunchMode.DEBUG);

			if (incrementalRun) {
				console.message("Starting Incremental Build of " + dataProvider.configName + ".\n");
			} else {
				console.message("Starting Full Build of " + dataProvider.configName + ".\n");
			}

			// An Ant script counts only if its path is set and the file exists; a missing script
			// is skipped and gets no progress ticks.
			boolean preAnt = checkFile(configurator.dataProvider.preCompileAntFile);
			boolean postAnt = checkFile(configurator.dataProvider.postCompileAntFile);

			// Total ticks are the sum of the steps below. For example, with both Ant files present
			// and both subclass tick counts at zero, the total is 100 + 50 + 50 + 10 = 210.
			SubMonitor monitor = SubMonitor.convert
				(progressMonitor,
				 "",
					100 // compilation itself
					+ getPreparationTasksTicks()
					+ (preAnt ? 50 : 0)
					+ (postAnt ? 50 : 0)
					+ getAdditionalTaskTicks()
					+ 10); // resource refresh

			begin();

			if (preAnt) {
				runPreAnt(monitor.newChild(50));
			}

			// Needs `compilerFactory` already created, which `getContextClassLoader` does,
			// whenever no compiler is cached yet.
			if (compiler == null) {
				compiler = compilerFactory.getCompiler();
			}

			boolean needsConfiguration = false;
			// The builder is created once and reused across runs; a newly created builder is
			// always configured before use.
			if (builder == null) {
				builder = createBuilder();
				needsConfiguration = true;
			}

			boolean showConfig = false;
			// Reconfiguring clears `lastTempFile`, so state saved under the old configuration is
			// not loaded into the reconfigured builder.
			if (needsConfiguration(modes) || needsConfiguration) {
				configurator.configure(builder, modes);
				tempFile = configurator.getTempFile();
				lastTempFile = null;
				showConfig = true;
			}

			preparationTasks(monitor.newChild(getPreparationTasksTicks()), debug);

			// Arguments are printed on every full build and on any run that reconfigured the
			// builder.
			if (!incrementalRun || showConfig) {
				showConfiguredArguments(configurator.getOptions());
			}

			long timeNeeded = System.currentTimeMillis();

			// These are set on every run because the progress meter and logger wrap this run's
			// monitor and console.
			builder.setLibraryCache(CompilerRunnableMananger.getLibraryCache(compiler, dataProvider));
			builder.setLogger(new CompilerConsoleLogger(console, configurator.dataProvider.project));
			builder.setProgressMeter(new ProgressMeter(monitor.newChild(100), "Compile"));
			builder.setPathResolver(new PathResolver(configurator.dataProvider.sourceFolders));

			// A build happens when there is no report yet (first run, a failed build or a failed
			// `finished`) or when the report says its content changed for this mode.
			if (report == null || report.contentUpdated(debug)) {
				// Saved state is loaded only when an earlier save succeeded and the cache was
				// cleaned since then; a load error aborts the run as a `CoreException`.
				if (lastTempFile != null && wasCleaned) {
					try {
						BufferedInputStream in = new BufferedInputStream(new FileInputStream(lastTempFile));
						try {
							builder.load(in);
						} finally {
							in.close();
						}
						long loadTime = (System.currentTimeMillis() - timeNeeded);
						console.message("Loading compiler information in " + loadTime + " ms. " + "\n");
					} catch (IOException e) {
						throw new CoreException(new Status(IStatus.ERROR, "com.mitator.fdt.core.launch", e.getMessage(), e));
					}
				}

				// Clearing the report before building means that if this build fails or throws,
				// the next run builds again instead of reporting nothing changed.
				report = null;

				long pureBuildTime = System.currentTimeMillis();

				// Create output folder, if necessary
				File output = getOutput();
				File outputFolder = output.getParentFile();
				// The output file's parent directories are created so that the builder can write
				// the file.
				if (!outputFolder.exists()) {
					console.message("Create output folder " + outputFolder + "\n");
					outputFolder.mkdirs();
				}

				// do the actual building
				long build = builder.build(true, debug); // bytesWritten

				pureBuildTime = System.currentTimeMillis() - pureBuildTime;
				if (!incrementalRun) {
					console.message("Pure build time: " + pureBuildTime + " ms. " + "\n");
				}

				IReport newReport = builder.getReport(debug);

				// Cleared before saving, so that if the save throws, no partly written file is
				// loaded later.
				lastTempFile = null;
				if (tempFile != null) {
					try {
						long saveTime = System.currentTimeMillis();
						BufferedOutputStream saveOut = new BufferedOutputStream(new FileOutputStream(tempFile));
						try {
							builder.save(saveOut);
						} finally {
							saveOut.close();
						}
						saveTime = (System.currentTimeMillis() - saveTime);

						long pureCleanTime = System.currentTimeMillis();
						// The time spent registering this runnable with the manager is what gets
						// reported as clean time.
						CompilerRunnableMananger.addToMemory(this);
						pureCleanTime = System.currentTimeMillis() - pureCleanTime;

						if (!incrementalRun) {
							console.message("Save compiler information in " + saveTime + " ms. " + "\n");
							console.message("Clean compiler information in " + pureCleanTime + " ms. " + "\n");
						}
						lastTempFile = tempFile;
					} catch (IOException e) {
						throw new CoreException(new Status(IStatus.ERROR, "com.mitator.fdt.core.launch", e.getMessage(), e));
					}
				}

				timeNeeded = (System.currentTimeMillis() - timeNeeded);

				// On failure, the run returns here: the post-compile Ant script, the additional
				// task, the refresh and the switch to incremental mode are all skipped, and the
				// report stays null.
				if (build <= 0) {
					showBuildFailed();
					process.setSuccess(false);
					return;
				}

				report = newReport;
				String linkReport = configurator.dataProvider.linkReport;
				// The link report is written only outside debug mode and only when a path is
				// configured.
				if (report != null && linkReport != null && !modes.contains(LaunchMode.DEBUG)) {
					try {
						FileWriter out = new FileWriter(linkReport);
						try {
							report.writeLinkReport(out);
						} finally {
							out.close();
						}
					} catch (IOException e) {
						// A failure to write the link report is only shown on the console; the
						// build still counts as successful.
						console.message("Could not write link report " + linkReport + " \n");
					}
				}

				showBuildSuccess(timeNeeded, build);

			} else { // report is not null and not updated
				console.message("\n");
				showNothingChanged();
			}

			if (postAnt) {
				runPostAnt(monitor.newChild(50));
			}

			additionalTask(monitor.newChild(getAdditionalTaskTicks()));

			progressMonitor.done();
			process.setSuccess(true);
			refreshProject(configurator.dataProvider.project, monitor.newChild
				(10));
			// Set only after a fully successful pass, so the next run prints incremental messages.
			incrementalRun = true;
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.mitator.fdt.core.launch", e.getMessage(), e));
		}
	}

	/**
	 * Hook for subclasses to force reconfiguration for the given modes; by default an existing
	 * builder keeps its configuration.
	 */
	protected boolean needsConfiguration(Set<LaunchMode> modes) {
		return false;
	}

	private void refreshProject(IProject project, IProgressMonitor monitor) throws CoreException {
		// Refreshes the whole project tree only when the plugin-wide flag is set.
		if (LaunchCorePlugin.REFRESH_AFTER_COMPILE) {
			project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
		}
	}

	/**
	 * Stops this compiler, after this notification the compiler may prepare itself
	 * for another run. Clients should call the {@link #lockForStart()}
	 * method to protect this compiler from concurrent usage.
	 * @see #lockForStart()
	 */
	@Override
	public synchronized void finished(boolean successfull) {
		// Detaches the process and console and releases the start lock, so `lockForStart` can
		// succeed again.
		setProcess(null);
		setConsole(null);
		isRunning = false;
		// After a failure, the cached builder, compiler and report are discarded, so the next run
		// creates and configures everything again as a full build.
		if (!successfull) {
			builder = null;
			compiler = null;
			report = null;
			cleanCache();
			incrementalRun = false;
		}
	}

	/**
	 * Called just before compiling begins.
	 */
	protected void begin() {
	}

	protected int getPreparationTasksTicks() {
		return 0;
	}

	private void runPreAnt(IProgressMonitor monitor) throws CoreException {
		runAnt(configurator.dataProvider.preCompileAntFile, configurator.dataProvider.project, monitor);
	}

	protected void preparationTasks(IProgressMonitor monitor, boolean debug) throws CoreException {
	}

	/**
	 * Each argument goes on its own indented line, wrapped by `StringUtil.wrap` to the console's
	 * character width.
	 */
	private void showConfiguredArguments(List<String> args) {
		console.message("Compiler arguments:\n");
		for (String arg : args) {
			console.message("  " + StringUtil.wrap(arg, 4, console.getCharWidth(), "=, ") + "\n");
		}
		console.message("\n");
	}

	protected abstract IBuilder createBuilder() throws CoreException;

	private void showBuildFailed() {
		console.errorMessage("Could not create file " + configurator.dataProvider.outputFile + ".\n");
		console.errorMessage("Build failed." + "\n\n");
	}

	private void showNothingChanged() {
		console.message("File " + configurator.dataProvider.outputFile + " has not changed." + "\n");
		console.message("Build successful." + "\n\n");
	}

	private void showBuildSuccess(long timeNeeded, long build) {
		console.message(build + " bytes written to file " + configurator.dataProvider.outputFile + " in " + timeNeeded
			+ " ms" + "\n\n");
	}

	private void runPostAnt(IProgressMonitor monitor) throws CoreException {
		runAnt(configurator.dataProvider.postCompileAntFile, configurator.dataProvider.project, monitor);
	}

	protected int getAdditionalTaskTicks() {
		return 0;
	}

	/**
	 * Give subclasses the opportunity to perform additional tasks.
	 * If they want to display some progress to the user
	 * they should do so by using the passed {@link IProgressMonitor}.
	 */
	protected void additionalTask(IProgressMonitor monitor) throws CoreException {
	}

	/**
	 * True only for a non-null path whose file exists on disk.
	 */
	private boolean checkFile(IPath path) {
		if (path != null && path.toFile().exists()) {
			return true;
		}
		return false;
	}

	private void runAnt(IPath antFile, IProject project, IProgressMonitor monitor) throws CoreException {
		// Runs the script through the current process, with the project's location as the base
		// directory, then marks the child monitor done.
		process.runAnt(antFile.toFile(), project.getLocation().toFile(), monitor);
		monitor.done();
	}

	/**
	 * @return the ClassLoader to be used with this compiler.
	 */
	@Override
	public ClassLoader getContextClassLoader() throws CoreException {
		// Creates the compiler factory on first use; `run` depends on this having happened.
		createCompilerFactory();
		return compilerFactory.getClassLoader();
	}

	private synchronized void createCompilerFactory() throws CoreException {
		// Looked up once, using the SDK location current at that moment; later calls reuse the
		// same factory.
		if (compilerFactory == null) {
			compilerFactory = LaunchCoreExtensionPoints.INSTANCE.getCompilerLoaderExtensionPoint()
				.getFactoryFor(CompilerRunnable.TECHNOLOGY, configurator.dataProvider.flexSdkLocation);
		}
	}

	/**
	 * Terminates this compiler.
	 */
	@Override
	public void terminate() {
		// Asks a running builder to stop; does nothing before the first builder is created.
		if (builder != null) {
			builder.stop();
		}
	}

	/**
	 * @return this compilers console
	 */
	public ICompilerConsole getConsole() {
		return console;
	}

	/**
	 * Set the console to receive status messages while compiling.
	 * @param console
	 */
	@Override
	public void setConsole(ICompilerConsole console) {
		this.console = console;
	}

	/**
	 * @return the compilation process, set via {@link #setProcess(ICompilerProcess)}
	 */
	public ICompilerProcess getProcess() {
		return process;
	}

	/**
	 * Sets the ICompilerProcess used by this compiler.
	 * 
	 * @param process
	 */
	@Override
	public void setProcess(ICompilerProcess process) {
		this.process = process;
	}

	/**
	 * Called to synchronize on a possible concurrently starting compiler.
	 * If this method returns true it locked this runnable for starting this
	 * compiler. After the {@link #finished(boolean)}
	 * method has been called this compiler can be started again.
	 * @see #finished(boolean)
	 */
	@Override
	public synchronized boolean lockForStart() {
		// Only the caller that switches `isRunning` from false to true gets true; later callers
		// get false until `finished` runs.
		if (isRunning) {
			return false;
		}
		isRunning = true;
		return isRunning;
	}

	/**
	 * Temp file holding the builder state from the last successful save, or null when there is
	 * none or it no longer matches the configuration.
	 */
	private File lastTempFile;

	@Override
	public File getOutput() {
		return configurator.getOutputFile();
	}

	@Override
	public void cleanCache() {
		// Sets `wasCleaned` only when a builder exists, so that the next build reloads the saved
		// state from `lastTempFile`.
		if (builder != null) {
			builder.clean();
			wasCleaned = true;
		}
	}

	@Override
	public void addedToMemory() {
		// Marks the in-memory builder state as present, so `run` skips reloading from the temp
		// file.
		wasCleaned = false;
	}

}
