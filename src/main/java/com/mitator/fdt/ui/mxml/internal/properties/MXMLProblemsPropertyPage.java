/*
 * Project property page for MXML problem settings. createContents takes the selected project and
 * builds a ProblemPropertyComposite, seeded with whether project-specific problem configurations
 * are on for DOMNode.regionType. performOk writes that flag back to the project and lets the
 * composite save. It then makes the class formatter reload its preferences and runs a clean build
 * in a progress dialog. The Default and Apply buttons are hidden, so OK is the only way to commit.
 */
package com.mitator.fdt.ui.mxml.internal.properties;

import com.mitator.fdt.core.dom.DOMNode;
import com.mitator.fdt.core.resources.FileType;
import com.mitator.fdt.core.resources.IFlashProject;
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
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPropertyPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * A property page for project settings regarding problems
 */
public class MXMLProblemsPropertyPage extends PropertyPage implements
		IWorkbenchPropertyPage 
{
	private IProject fProject;

	private ProblemPropertyComposite problemComposite;

	public MXMLProblemsPropertyPage() {
		super();
		// With Default and Apply removed, no button reaches the empty performDefaults, and nothing
		// is saved before OK.
		noDefaultAndApplyButton();
	}

	protected void performDefaults() 
	{
	}

	/*
	 * @see PreferencePage#performOk()
	 */
	public boolean performOk() {
		try 
		{
			// The project-specific flag is stored before the composite saves, so the saved
			// settings and the flag change together.
			setProjectSpecificProblemConfigurationsEnabled(problemComposite.isProjectSpecificProblemConfigurationsEnabled());
			problemComposite.performOK();

            IFlashProject flashProject = fProject
			.getAdapter(IFlashProject.class);
            // Marks the class formatter to load its preferences again.
            flashProject.getServiceFactory().getFormatter(FileType.CLASS).setLoadPreferences(true);
            // Runs the clean build forked and cancelable. A CoreException inside the runnable is
            // logged there; InvocationTargetException and InterruptedException from run are logged
            // below.
            PlatformUI.getWorkbench().getProgressService().run(true, true,
            new IRunnableWithProgress() 
            {
                public void run(IProgressMonitor monitor) throws InvocationTargetException,
                        InterruptedException 
                {
                	try 
					{
						// A clean build with the FlashBuilder builder id re-checks the project's
						// files under the new settings.
						fProject.build(IncrementalProjectBuilder.CLEAN_BUILD, "com.mitator.fdt.core.FlashBuilder", null, monitor);					  
					} catch (CoreException e) 
					{
		                FDTUIPlugin.log(e);
					}

                }
            });
		} catch (InvocationTargetException e) 
		{
			FDTUIPlugin.log(e);
		} catch (InterruptedException e) 
		{
			FDTUIPlugin.log(e);
		}
		// Always returns true, so the page closes even when the build failed or was interrupted.
		return true;
	}

	private void setProjectSpecificProblemConfigurationsEnabled(boolean value) 
	{
		IFlashProject project = fProject
				.getAdapter(IFlashProject.class);
		project.setUseProjectProblemConfigurations(DOMNode.regionType, value);
	}

	/*
	 * @see PreferencePage#createContents(Composite)
	 */
	protected Control createContents(Composite parent) {
		// The page's element is cast to IProject; every later project call goes through this
		// field.
		fProject = (IProject) getElement();

		return createProblemPage(parent);
	}

	private Control createProblemPage(Composite parent) {
		IScopeContext[] contexts = new IScopeContext[] {
				new ProjectScope(fProject), new InstanceScope(),
				new ConfigurationScope(), new DefaultScope() };
		IPreferencesService service = Platform.getPreferencesService();
		IFlashProject project = fProject
				.getAdapter(IFlashProject.class);

		boolean enableProjectSettings = project
				.getUseProjectProblemConfigurations(DOMNode.regionType);
		problemComposite = new ProblemPropertyComposite(parent,
				enableProjectSettings, fProject, "com.mitator.fdt.core.MXMLRegionType");
		// Lets the composite fill the page and take extra space in both directions.
		GridData layoutData = new GridData();
		layoutData.grabExcessVerticalSpace = true;
		layoutData.grabExcessHorizontalSpace = true;
		layoutData.horizontalAlignment = SWT.FILL;
		layoutData.verticalAlignment = SWT.FILL;
		problemComposite.setLayoutData(layoutData);

		return problemComposite;
	}

}
