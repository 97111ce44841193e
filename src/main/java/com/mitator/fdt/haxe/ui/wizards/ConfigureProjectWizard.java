/*
 * Gathers settings for configuring an existing project as a HaXe project across two wizard pages,
 * then applies them in one workspace operation. addPages seeds the pages from the project's stored
 * preferences, falling back to workspace-wide values and fixed defaults. The anonymous
 * configuration reads each value from the pages only when asked, so the configurer sees whatever
 * the user left on the pages at finish time. performFinish runs the configurer inside a workspace
 * runnable and keeps the wizard open if it fails.
 */
package com.mitator.fdt.haxe.ui.wizards;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.haxe.core.compiler.HaxeOutputType;
import com.mitator.fdt.haxe.core.template.HaxeProjectConfigurer;
import com.mitator.fdt.haxe.core.template.IHaxeProjectConfiguration;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.Wizard;
import org.osgi.service.prefs.Preferences;

public class ConfigureProjectWizard extends Wizard {
	private final IProject project;
	private final SDKWizardPage sdkPage = new SDKWizardPage("sdkPage");
	private final HaxeProjectConfigurationWizardPage buildPathPage;
	/**
	 * Each getter delegates to a page on every call rather than copying values, so nothing here
	 * needs refreshing when the user edits a page.
	 */
	private final IHaxeProjectConfiguration configuration = new IHaxeProjectConfiguration() {

		@Override
		public String getHxmlPath() {
			return buildPathPage.getHxmlPath();
		}

		@Override
		public boolean isProjectSpecificSDK() {
			return sdkPage.isProjectSpecific();
		}

		@Override
		public String getSDKPath() {
			return sdkPage.getSdkPath();
		}

		@Override
		public List<IPath> getSourcePaths() {
			return buildPathPage.getSrcPaths();
		}

		@Override
		public HaxeOutputType getOutputType() {
			return buildPathPage.getOutputType();
		}

		@Override
		public String getOutputPath() {
			return buildPathPage.getOutputPath();
		}

		@Override
		public String getMainClassName() {
			return buildPathPage.getMainClass();
		}
		
	};

	public ConfigureProjectWizard(IProject project) {
		this.project = project;
		this.buildPathPage = new HaxeProjectConfigurationWizardPage("buildPathPage", project);
		setNeedsProgressMonitor(true);
	}

	public void addPages() {
		Preferences node = getPreferencesNode();
		// Preferences are read from the project scope, so settings already saved for this project
		// win over the defaults below.
		boolean projectSpecific = node.getBoolean("sdkPathOverride", false);
		
		String sdkPath = node.get("sdkPath", null);
		
		// A null here means the project has no stored SDK path, so the workspace-wide value is
		// used, and an empty string if that is also absent.
		if(sdkPath == null) {
			IEclipsePreferences gnode = new InstanceScope().getNode("com.mitator.fdt.haxe.core");
			sdkPath = gnode.get("sdkPath", "");
		}
		
		sdkPage.setSdkPath(sdkPath);
		sdkPage.setProjectSpecific(projectSpecific);
		addPage(sdkPage);


		String hxmlPath = node.get("hxmlPath", "project.hxml");
		HaxeOutputType outputType = HaxeOutputType.DEFAULT;
		// A directory output type gets the fixed folder "out"; otherwise the file is named after
		// the project, e.g. project "Game" with extension "swf" gives "Game.swf".
		String outputPath = outputType.isDirectory() ? "out" : project.getName() + "." + outputType.getExtension();
		String mainClass = "Main";
		
		buildPathPage.setHxmlPath(hxmlPath);
		buildPathPage.setOutputType(outputType);
		buildPathPage.setOutputPath(outputPath);
		buildPathPage.setMainClass(mainClass);
		
		IFolder srcFolder = project.getFolder("src");
		// The source path is only preset when a "src" folder already exists; otherwise the page
		// keeps its own default.
		if(srcFolder != null && srcFolder.exists()) {
			buildPathPage.setSrcPaths(Arrays.asList(srcFolder.getProjectRelativePath()));
		}
		addPage(buildPathPage);
	}
	
	
	public boolean performFinish() {
		try {
			final HaxeProjectConfigurer configurer = new HaxeProjectConfigurer(project, configuration);
			// The operation is neither forked nor cancelable, so it runs on the UI thread, which
			// lets the catch block open an ErrorDialog directly with getShell().
			getContainer().run(false, false, new IRunnableWithProgress() {
				
				@Override
				public void run(IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {
					try {
						// Running through the workspace batches the configurer's resource changes
						// into one operation.
						project.getWorkspace().run(configurer, monitor);
					} catch (CoreException e) {
						ErrorDialog.openError(getShell(), "Error", null,
								new Status(IStatus.ERROR, "com.mitator.fdt.haxe.ui",
										0, "Error occurred while configuring HaXe project.", e));
						FDTCorePlugin.log(e);
						// Rethrowing makes performFinish return false, so the wizard stays open
						// after the error has been shown and logged.
						throw new InvocationTargetException(e);
					}
					
				}
			});
		} catch (InvocationTargetException e) {
			return false;
		} catch (InterruptedException e) {
			return false;
		}
		return true;
	}

	private Preferences getPreferencesNode() {
		ProjectScope scope = new ProjectScope(project);
		return scope.getNode("com.mitator.fdt.haxe.core");
	}


}
