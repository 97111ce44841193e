/*
 * Reads a mobile launch configuration to find the compiler argument settings, the main class file
 * and the output SWF, and chooses the task that runs after compiling. getOutputFile loads the
 * mobile properties accessor for the target platform. The path translators and getFinishTask read
 * that accessor, so getOutputFile must be called before them. Paths in the app descriptor are
 * resolved against the descriptor's folder, and descriptor paths against the project location.
 */
package com.mitator.fdt.core.launch.mobile;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.ICompilerArgumentSettings;
import com.mitator.fdt.core.internal.launch.compile.concrete.CompilerRunnable;
import com.mitator.fdt.core.internal.launch.compile.concrete.LaunchConfigurationDataProvider;
import com.mitator.fdt.core.internal.launch.compile.concrete.MobileCompilerRunnable;
import com.mitator.fdt.core.launch.LaunchConfigCompilerSettingsAdapter;
import com.mitator.fdt.core.launch.LaunchCorePlugin;
import com.mitator.fdt.core.launch.LaunchCoreUtil;
import com.mitator.fdt.core.launch.LaunchMode;
import com.mitator.fdt.core.launch.compile.IApplicationDataProvider;
import com.mitator.fdt.core.launch.compile.ICompilerFinishRunnable;
import com.mitator.fdt.core.launch.properties.MobilePropertiesAccessor;
import com.mitator.fdt.core.launch.properties.MobileProperty;
import com.mitator.fdt.core.launch.swf.SwfStarter;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.util.MobileUtil;
import com.mitator.fdt.core.util.PathUtil;

import java.io.File;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunchConfiguration;

public class MobileLaunchConfigurationDataProvider extends LaunchConfigurationDataProvider implements IApplicationDataProvider {
	public File mainClassFile;
	public ICompilerArgumentSettings compilerArgumentSettings;

	/**
	 * Null until getOutputFile assigns it.
	 */
	private MobilePropertiesAccessor mpa;

	public MobileLaunchConfigurationDataProvider(ILaunchConfiguration configuration) throws CoreException {
		super(configuration);
		// Must come first: getMainClassFile reads compilerArgumentSettings.
		compilerArgumentSettings = getCompilerArgumentSettingsOf(configuration);
		mainClassFile = getMainClassFile(configuration);
	}

	protected ICompilerArgumentSettings getCompilerArgumentSettingsOf(ILaunchConfiguration configuration) throws CoreException {
		// Uses the named project's own compiler settings, or else the configuration's attributes
		// over the default settings.
		if (configuration.getAttribute("USE_PROJECT_COMPILER_ARGUMENTS", false)) {
			String projectName = configuration.getAttribute("PROJECT_NAME", "");
			return getProjectCompilerArgumentSettings(projectName);
		}
		return new LaunchConfigCompilerSettingsAdapter(configuration, ICompilerArgumentSettings.DEFAULTS);

	}

	protected ICompilerArgumentSettings getProjectCompilerArgumentSettings(String projectName) {
		IProject project = FDTCorePlugin.getWorkspace().getRoot().getProject(projectName);
		IFlashProject flashProject = project.getAdapter(IFlashProject.class);
		return flashProject.getCompilerArgumentSettings();
	}

	protected File getMainClassFile(ILaunchConfiguration configuration) throws CoreException {
		// The main class is looked up as a project member first, then as an existing file path,
		// then appended to the project location. E.g. "src/Main.as" with no such member and no
		// such file gives <project>/src/Main.as.
		if (compilerArgumentSettings.getPassMainclass()) {
			String mainClass = "";
			if (compilerArgumentSettings.getPassMainclass()) {
				mainClass = configuration.getAttribute("MAIN_CLASS", "");
				IPath mainClassPath = project.getLocation().append(mainClass);
				IResource member = project.findMember(mainClass);
				if (member != null) {
					IPath location = member.getLocation();
					// A member with no local location yields null.
					return (location != null) ? location.toFile() : null;
				}
				File mainClassFile = new File(mainClass);
				return (mainClassFile.exists()) ? mainClassFile : mainClassPath.toFile();
			}
			return null;
		}
		// Without a passed main class, the file comes from the argument after "--". E.g. [-debug,
		// --, "src/Main.as"] gives index 1 and the file src/Main.as once quotes are stripped; a
		// trailing "--" gives null.
		List<String> arguments = LaunchCoreUtil.trimArguments(compilerArgumentSettings.getArguments());
		int index = arguments.indexOf("--");
		if (index >= 0 && (index != arguments.size() - 1)) {
			String name = resolveUserVariables(arguments.get(index + 1), EnumSet.noneOf(LaunchMode.class)).replace("\"", "");
			return new File(name);
		}
		return null;
	}

	@Override
	public File getOutputFile(ILaunchConfiguration configuration) throws CoreException {
		// Defaults to Android. valueOf throws IllegalArgumentException if the stored name matches
		// no device type.
		final String platform = configuration.getAttribute("TARGET_PLATFORM", MobileUtil.MobileDeviceType.Android.toString()); //$NON-NLS-1$

		mpa = LaunchCorePlugin.getDefault().getMobilePropertiesAccessor(project, MobileUtil.MobileDeviceType.valueOf(platform));

		// With no descriptor file loaded, the DESCRIPTOR_FILE property is resolved against the
		// project location and set as the descriptor.
		if (!mpa.hasDescriptorFile()) {
			String descriptorAbsolute = translateProjectRelativeToAbsolute(
					new Path(mpa.getValue(MobileProperty.DESCRIPTOR_FILE, String.class))).toString();
			mpa.setDescriptorFile(new File(descriptorAbsolute));
		}
		// SWFFILE is relative to the descriptor's folder. It is turned into a project-relative
		// path, then into an absolute one.
		String descRelSwfLoc = mpa.getDescriptorValue("SWFFILE", String.class);
		return translateProjectRelativeToAbsolute(translateDescriptorRelativeToProjectRelative(new Path(descRelSwfLoc))).toFile();
	}

	public IPath translateProjectRelativeToAbsolute(IPath proRelativePath) {
		IPath proBase = mpa.getProject().getLocation();
		return PathUtil.getAbsolutePathUsing(proRelativePath, proBase);
	}

	public IPath translateDescriptorRelativeToProjectRelative(IPath desRelativePath) {
		// Drops the file name to get the descriptor's folder, then makes that folder absolute.
		IPath desBase = translateProjectRelativeToAbsolute(mpa.getDescriptorFileProperty().removeLastSegments(1));
		IPath proBase = mpa.getProject().getLocation();
		IPath absolutePath = PathUtil.getAbsolutePathUsing(desRelativePath, desBase);
		return PathUtil.getDotRelativePathTo(absolutePath, proBase);
	}

	@Override
	public CompilerRunnable<?> createRunnable() {
		return new MobileCompilerRunnable(this);
	}

	@Override
	public ICompilerFinishRunnable getFinishTask(ILaunchConfiguration configuration, Set<LaunchMode> modes) {
		try {
			// A missing MOBILE_EXPORT attribute counts as false.
			Boolean export = (Boolean) getAttributes().get("MOBILE_EXPORT");
			if (export == null) {
				export = false;
			}
			// A non-export launch with LAUNCH_METHOD 0 runs the SWF directly. Otherwise the
			// factory picks a device starter, using the accessor set by getOutputFile.
			if (!export
					&& configuration.getAttribute("LAUNCH_METHOD", 0) == 0) {
				return new SwfStarter(this, configuration, modes);
			}

			return DeviceStarterFactory.getDeviceStarter(this, configuration, modes, mpa, export);
		} catch (CoreException e) {
			// A configuration read failure is logged, and no finish task is returned.
			FDTCorePlugin.log(e);
			return null;
		}
	}
}
