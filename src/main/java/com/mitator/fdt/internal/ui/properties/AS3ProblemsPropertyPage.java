/*
 * Project property page that edits which AS3 problem settings apply to one project. createContents
 * takes the project from the page element and builds a ProblemPropertyComposite, seeded with the
 * project's stored use-project-settings flag for ASTAS3Root.regionType. On OK the flag and the
 * composite's values are written back, the class formatter is told to reload preferences, and a
 * clean build of the project runs under the workbench progress service. createContents must run
 * before performOk, since performOk uses the project and composite it sets.
 */
package com.mitator.fdt.internal.ui.properties;

import com.mitator.fdt.core.resources.FileType;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.internal.core.parser.ASTAS3Root;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.properties.ProblemPropertyComposite;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPropertyPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PropertyPage;

public class AS3ProblemsPropertyPage extends PropertyPage implements
		IWorkbenchPropertyPage {

	/**
	 * Set in createContents from the page element; every other method reads it.
	 */
	private IProject fProject;
	/**
	 * Created in createProblemPage; performOk reads its flag and then calls its performOK.
	 */
	private ProblemPropertyComposite problemComposite;

	/**
	 * Defaults and Apply are hidden, so settings are stored only through OK and performDefaults
	 * stays empty.
	 */
	public AS3ProblemsPropertyPage() {
		super();
		noDefaultAndApplyButton();
	}

	@Override
	protected void performDefaults() {
		// do nothing
	}

	/**
	 * Order: store the project-specific flag, let the composite write its values, make the class
	 * formatter reload preferences, then clean-build.
	 */
	@Override
	public boolean performOk() {
		try {
			setProjectSpecificProblemConfigurationsEnabled(problemComposite
					.isProjectSpecificProblemConfigurationsEnabled());
			problemComposite.performOK();
			// The project must adapt to IFlashProject, or this throws NullPointerException.
			final IFlashProject as3Project = fProject
					.getAdapter(IFlashProject.class);
			// Only the formatter for FileType.CLASS is flagged here; formatters for other file
			// types are left as they are.
			as3Project.getServiceFactory().getFormatter(FileType.CLASS)
					.setLoadPreferences(true);
			// Runs forked and cancellable, and cleans only the named builder. Build failures are
			// logged, not shown, and OK always closes the page.
			PlatformUI.getWorkbench().getProgressService().run(true, true,
					new IRunnableWithProgress() {
						public void run(IProgressMonitor monitor)
								throws InvocationTargetException,
								InterruptedException {
							try {
								fProject.build(
										IncrementalProjectBuilder.CLEAN_BUILD,
										"com.mitator.fdt.core.FlashBuilder",
										null, monitor);
							} catch (CoreException e) {
								FDTUIPlugin.log(e);
							}
						}
					});
		} catch (InvocationTargetException e) {
			FDTUIPlugin.log(e);
		} catch (InterruptedException e) {
			FDTUIPlugin.log(e);
		}
		return true;
	}

	/**
	 * Writes the flag through the IFlashProject adapter for the AS3 region type only;
	 * createProblemPage reads the same key back.
	 */
	private void setProjectSpecificProblemConfigurationsEnabled(boolean value) {
		IFlashProject project = fProject
				.getAdapter(IFlashProject.class);
		project.setUseProjectProblemConfigurations(ASTAS3Root.regionType,
				value);
	}

	@Override
	protected Control createContents(Composite parent) {
		// The page element must be an IProject.
		fProject = (IProject) getElement();
		return createProblemPage(parent);
	}

	private Control createProblemPage(Composite parent) {
		IScopeContext[] context = new IScopeContext[] {
				new ProjectScope(fProject), new InstanceScope(),
				new ConfigurationScope(), new DefaultScope() };

		Platform.getPreferencesService();
		IFlashProject project = fProject
				.getAdapter(IFlashProject.class);
		// The composite starts from the stored flag, so reopening the page shows what performOk
		// last wrote.
		boolean useProjectSettings = project
				.getUseProjectProblemConfigurations(ASTAS3Root.regionType);

		problemComposite = new ProblemPropertyComposite(parent,
				useProjectSettings, fProject,
				"com.mitator.fdt.core.AS3RegionType");

		// Grabbing and filling in both directions lets the composite take all the space the page
		// gives it.
		GridData layoutData = new GridData();
		layoutData.grabExcessVerticalSpace = true;
		layoutData.grabExcessHorizontalSpace = true;
		layoutData.horizontalAlignment = GridData.FILL;
		layoutData.verticalAlignment = GridData.FILL;
		problemComposite.setLayoutData(layoutData);

		return problemComposite;
	}

}
