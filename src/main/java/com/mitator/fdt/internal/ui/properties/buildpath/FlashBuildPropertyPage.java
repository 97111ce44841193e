/*
 * Project property page that hosts a FlashBuildPropertyControl for the selected project.
 * createContents records the project and builds the control, performOk saves and applies the
 * edits, and dispose stops the control.
 */
package com.mitator.fdt.internal.ui.properties.buildpath;

import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.views.flashExplorer.FlashExplorer;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.dialogs.PropertyPage;

public class FlashBuildPropertyPage extends PropertyPage {

	private IProject fProject;

	private FlashBuildPropertyControl sourceControl;

	public FlashBuildPropertyPage() {
		// Hides the Restore Defaults and Apply buttons, so OK is the only way to commit.
		noDefaultAndApplyButton();
	}

	@Override
	protected void performDefaults() {
	}

	@Override
	public boolean performOk() {
		// Writes the edits first, then refreshes the explorer, reloads the project's preferences
		// and starts a project build.
		sourceControl.write();
		FlashExplorer.refreshResourceSync(fProject);
		IFlashProject flashProject = fProject
				.getAdapter(IFlashProject.class);
		flashProject.getServiceFactory().loadPreferences();
		FDTUIPlugin.buildProjects(fProject, true, 15);
		return true;
	}

	@Override
	protected Control createContents(Composite parent) {
		// The page's element is the project, stored before the control is created.
		fProject = (IProject) getElement();
		return createSourcePage(parent);
	}

	private Control createSourcePage(Composite parent) {

		sourceControl = new FlashBuildPropertyControl();
		sourceControl.setShell(getShell());
		sourceControl.setProject(fProject);
		Control soucePage = sourceControl.createSourcePage(parent);
		sourceControl.update();
		return soucePage;
	}

	@Override
	public void dispose() {
		// Stops the control before the page is disposed.
		sourceControl.stop();
		super.dispose();
	}

}
