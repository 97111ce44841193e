/*
 * Applies the library launch settings to a library builder. After the base configuration has run,
 * PASS_CP controls whether the source classpath entries are added as components, with matching
 * include-sources options. The user's argument string, with placeholders interpreted for the
 * current modes, is then set as the configuration's options. The protected configure overload adds
 * SWC libraries and externs according to the PASS_SWCS and PASS_EXTERNS flags.
 */
package com.mitator.fdt.core.internal.launch.compile.concrete;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.launch.LaunchMode;
import com.mitator.fdt.core.launch.compile.IBuilder;
import com.mitator.fdt.core.launch.compile.IConfiguration;
import com.mitator.fdt.core.launch.compile.ILibrary;
import com.mitator.fdt.core.preferences.ClasspathEntry;
import com.mitator.fdt.core.preferences.ClasspathEntryType;
import com.mitator.fdt.core.resources.IFlashProject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class LibraryConfigurator extends
		BuilderConfigurator<LibraryLaunchConfigurationDataProvider> {

	public LibraryConfigurator(
			LibraryLaunchConfigurationDataProvider dataProvider) {
		super(dataProvider);
	}

	@Override
	public void configure(IBuilder builder, Set<LaunchMode> modes)
			throws CoreException {
		super.configure(builder, modes);
		// The cast requires the builder to be an ILibrary; any other builder fails here with a
		// ClassCastException.
		ILibrary library = (ILibrary) builder;
		String cpOptions = null;
		if (dataProvider.passCp) {
			cpOptions = configureIncludeSource(library);
		}

		configuration.setConfiguration(addString(
				cpOptions, // from class path
				getInterpretedArguments(Collections
						.singletonList(dataProvider.arguments), modes)));

	}

	@Override
	protected void configure(IConfiguration configuration, Set<LaunchMode> modes)
			throws CoreException {
		if (dataProvider.passSwcs) {
			configureLibraries(configuration);
		}
		if (dataProvider.passExterns) {
			configureExterns(configuration);
		}
	}

	/**
	 * Walks the source entries for the launcher, and a folder or location that is missing aborts
	 * with a build-path error naming the entry. Shared-source entries only join the source path.
	 * Every other entry also becomes a component and gets an --include-sources+= option in
	 * autoOptions. The method returns null, so nothing from it enters the options string.
	 */
	private String configureIncludeSource(ILibrary library)
			throws CoreException {
		IFlashProject flashProject = getFlashProject();
		Iterator<?> iterator = getClassPath(flashProject).iteratorForLauncher(
				ClasspathEntryType.SOURCE, true);

        List<File> sourcePaths = new ArrayList<File>();
		while (iterator.hasNext()) {
            ClasspathEntry entry = (ClasspathEntry) iterator.next();
            String path = entry.name;
			// The folder is looked up in the project that getEntryProject returns for the entry,
			// which need not be this launch's project.
			IFolder folder = getEntryProject(entry).getFolder(path);
			if (folder == null || folder.getLocation() == null) {
				throw new CoreException(new Status(
						IStatus.ERROR,
						FDTCorePlugin.getPluginID(),
						"Can't configure compiler ... looks like a build path problem with \""
								+ path + "\"."));
			} else {
				File file = folder.getLocation().toFile();
                if (!entry.useAsSharedSource) {
				    library.addComponent(file);
				    autoOptions.add("--include-sources+=" + file.getAbsolutePath());
                }
                sourcePaths.add(file);
			}
		}

        // When the list is empty, addSourcePath is not called at all.
        if (!sourcePaths.isEmpty()) {
            configuration.addSourcePath(sourcePaths.toArray(new File[sourcePaths.size()]));
        }

		return null;
	}

}
