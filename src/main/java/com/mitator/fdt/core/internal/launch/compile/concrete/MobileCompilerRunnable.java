/*
 * Compiles a mobile application from its main class file. Configuration is redone only when the
 * set of launch modes differs from the one last seen. Before building, and only if the
 * configurator has set up RSLs, the SWF files in the SDK's frameworks/rsls folder are copied next
 * to the output file. A file already present there under the same name is skipped, and progress
 * and console messages report each copy.
 */
package com.mitator.fdt.core.internal.launch.compile.concrete;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.launch.LaunchMode;
import com.mitator.fdt.core.launch.compile.IBuilder;
import com.mitator.fdt.core.launch.mobile.MobileLaunchConfigurationDataProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.tools.ant.util.FileUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;

public class MobileCompilerRunnable extends
		CompilerRunnable<MobileLaunchConfigurationDataProvider> {

	Set<LaunchMode> oldModes = null;

	public MobileCompilerRunnable(
			MobileLaunchConfigurationDataProvider dataProvider) {
		super(dataProvider, new MobileConfigurator(dataProvider));
	}

	@Override
	protected boolean needsConfiguration(Set<LaunchMode> modes) {
		// oldModes starts as null, so the first call always configures. After that, an equal set
		// such as {DEBUG} again skips reconfiguration. The set is kept by reference, not copied.
		if (!modes.equals(oldModes)) {
			oldModes = modes;
			return true;
		}
		return false;
	}

	@Override
	protected int getPreparationTasksTicks() {
		return 10;
	}

	@Override
	protected void preparationTasks(IProgressMonitor monitor, boolean debug)
			throws CoreException {
		if (configurator.rslsConfigured) {
			copySwfsToLocation(
					new File(dataProvider.flexSdkLocation),
					dataProvider.outputFile.getParentFile(),
					monitor);
		}
		monitor.done();
	}

	@Override
	protected IBuilder createBuilder() throws CoreException {
		// Both checks run before the compiler is asked, so a missing or nonexistent main class
		// shows up as a ConfigurationException with a readable message.
		if (dataProvider.mainClassFile == null) {
			throw new ConfigurationException(IStatus.ERROR,
					"Missing main class.");
		} else if (!dataProvider.mainClassFile.exists()) {
			throw new ConfigurationException(IStatus.ERROR,
					"Main class file \"" + dataProvider.mainClassFile
							+ "\" does not exist.");
		}
		try {
			return compiler.getApplication(configurator.dataProvider.mainClassFile);
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR,
					"com.mitator.fdt.core.launch", e.getMessage(), e));
		}
	}

	private void copySwfsToLocation(File flexSDKLocation, File targetLocation,
			IProgressMonitor progressMonitor) {
		File rslsDir = new File(flexSDKLocation, "frameworks/rsls");
		if (rslsDir.exists()) {
			File[] listFiles = rslsDir.listFiles();
			// The four work units are split as one for scanning the folder and three for copying.
			SubMonitor monitor = SubMonitor.convert(progressMonitor,
					"Copying RLSs", 4);

			List<File> filesToCopy = new ArrayList<File>();
			SubMonitor checkMonitor = SubMonitor.convert(
					monitor.newChild(1), listFiles.length);
			for (File sw : listFiles) {
				if (sw.getName().endsWith(".swf")) {
					File targetSw = new File(targetLocation, sw.getName());
					if (!targetSw.exists()) {
						filesToCopy.add(sw);
					}
				}
				checkMonitor.worked(1);
			}

			// When there is nothing to copy, the three copy units are released at once so that the
			// parent monitor still completes.
			if (filesToCopy.size() > 0) {

				SubMonitor copyMonitor = SubMonitor.convert(
						monitor.newChild(3), filesToCopy.size());
				boolean copied = false;
				for (File sw : filesToCopy) {
					File targetSw = new File(targetLocation, sw.getName());
					// Existence is checked again just before copying, and a target that already
					// exists is left untouched.
					if (!targetSw.exists()) {
						try {
							// The header is printed only before the first copy, and the closing
							// blank line only when something was copied.
							if (!copied) {
								console.message("Copying RSLs:\n");
							}
							copied = true;
							console.message("  Copy RSL " + sw.getName()
									+ " into " + targetLocation + ".");
							FileUtils.getFileUtils().copyFile(sw, targetSw);
							console.message("\n");
						} catch (IOException e) {
							FDTCorePlugin.log(e);
							console.message(" Failed.\n");
						}
					}
					copyMonitor.worked(1);
				}
				if (copied) {
					console.message("\n");
				}
			} else {
				monitor.setWorkRemaining(0);
			}
		}
		progressMonitor.done();
	}
}
