/*
 * Applies an evaluated Haxe project template to a new project. extendProject fills source paths
 * from the template configuration when the flash nature is requested, then runs
 * HaxeProjectConfigurer as a workspace operation. The getters expose the evaluated values.
 */
package com.mitator.fdt.haxe.core.template;

import com.mitator.fdt.core.preferences.projectTemplate.ITemplateConfiguration;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateExtension;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateExtensionConfiguration;
import com.mitator.fdt.haxe.core.Activator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

@SuppressWarnings("unchecked")
public class HaxeTemplateExtension implements ITemplateExtension {

	/**
	 * These fields are set by HaxeRawTemplateExtension.evaluate.
	 */
	String hxmlPath;
	String outputPath;
	String outputType;
	String mainClass;
	boolean addFlashNature;

	public Object getAdapter(Class adapter) {
		return Platform.getAdapterManager().loadAdapter(this, adapter.getName());
	}

	public void extendProject(IProject project, ITemplateConfiguration config, ITemplateExtensionConfiguration configExtension) {
		// The extension configuration must be a HaxeTemplateExtensionConfig; any other type throws
		// ClassCastException.
		HaxeTemplateExtensionConfig haxeConfig = (HaxeTemplateExtensionConfig) configExtension;
		// Only in this case are the template's source folders copied in as paths; otherwise the
		// source paths already on haxeConfig are used.
		if (addFlashNature) {
			List<IPath> list = new ArrayList<IPath>();
			for (String folder : config.getSourceFolders())
				list.add(new Path(folder));
			haxeConfig.setSourcePaths(list);
		}
		HaxeProjectConfigurer configurer = new HaxeProjectConfigurer(project, haxeConfig);
		try {
			// A CoreException from the run is logged and not rethrown, so project creation carries
			// on without it.
			project.getWorkspace().run(configurer, null);
		} catch (CoreException e) {
			Activator.getInstance().getLog().log(
					new Status(IStatus.ERROR, "com.mitator.fdt.haxe.core", 0, //$NON-NLS-1$
							"Error configuring HaXe project.", e));
		}
	}

	public String getMainClass() {
		return mainClass;
	}

	public String getOutputPath() {
		return outputPath;
	}

	public String getOutputType() {
		return outputType;
	}

	public String getHxmlPath() {
		return hxmlPath;
	}

	public boolean isAddFlashNature() {
		return addFlashNature;
	}

	/**
	 * Both arguments are ignored; the answer depends only on the evaluated addFlashNature value.
	 */
	public boolean needsFlashNature(ITemplateConfiguration config, ITemplateExtensionConfiguration configExtension) {
		return isAddFlashNature();
	}
	
}
