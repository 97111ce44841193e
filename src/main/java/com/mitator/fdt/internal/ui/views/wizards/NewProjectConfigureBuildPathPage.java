/*
 * Provides the build path page of the new-project wizard by wrapping a build-property control
 * whose source and output folder items are switched off. The control and callers of
 * getClasspathWrap share one ClasspathWrap. Each time the page is shown, the wizard refreshes its
 * build path values, its classpath and document-link working copies are loaded into that wrap, and
 * the control's lists are refreshed. dispose stops the control before the page's own widgets are
 * disposed.
 */
package com.mitator.fdt.internal.ui.views.wizards;

import com.mitator.fdt.internal.ui.properties.buildpath.ClasspathWrap;
import com.mitator.fdt.internal.ui.properties.buildpath.FlashBuildPropertyControl;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;

public class NewProjectConfigureBuildPathPage extends WizardPage {

	private NewProjectWizard wizard;
	private FlashBuildPropertyControl fSourceControl;
	private ClasspathWrap classpathWrap;
	
	public NewProjectConfigureBuildPathPage(String pageName, NewProjectWizard wizard) {
		super(pageName);
		this.wizard = wizard;
		// The control is built and configured here, before createControl, so its item options are
		// set before its page is created.
		fSourceControl = new ProjectTemplateBuildPropertyControl(wizard);
		fSourceControl.noSourceItem();
		fSourceControl.noOutputFolderItem();
		classpathWrap = new ClasspathWrap();
		fSourceControl
				.setClasspathWrap(classpathWrap);
	}

	public ClasspathWrap getClasspathWrap() {
		return classpathWrap;
	}
	
	public void createControl(Composite parent) {
		fSourceControl.setShell(getShell());
		setControl(fSourceControl.createSourcePage(parent));
		fSourceControl.update();
	}


	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Runs after super.setVisible, reloading the wizard's working copies each time the page is
		// shown.
		if (visible) {
			wizard.refreshValuesForBuildPath();
			classpathWrap.setClasspath(wizard.getClasspathWorkingCopy());
			classpathWrap.setDocumentLinks(wizard.getDocumentLinksWorkingCopy());
			fSourceControl.refreshAllLists();
		}
	}

	public void dispose() {
		fSourceControl.stop();
		super.dispose();
	}
}
