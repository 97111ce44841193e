package com.mitator.fdt.haxe.ui.wizards;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;

/**
 * The project name and location page of the haXe project wizard. Each change of the project name
 * is reported as a "projectName" property change, so other pages can follow it.
 */
public class HaxeProjectWizardPage extends WizardNewProjectCreationPage {

	public static final String PROP_PROJECT_NAME = "projectName"; //$NON-NLS-1$

	private final PropertyChangeSupport propSupport = new PropertyChangeSupport(this);

	private String lastProjectName = ""; //$NON-NLS-1$

	public HaxeProjectWizardPage(String pageName) {
		super(pageName);
	}

	/**
	 * Runs on every edit of the name or location fields.
	 */
	@Override
	protected boolean validatePage() {
		boolean valid = super.validatePage();
		String projectName = getProjectName();
		if (!projectName.equals(lastProjectName)) {
			String old = lastProjectName;
			lastProjectName = projectName;
			propSupport.firePropertyChange(PROP_PROJECT_NAME, old, projectName);
		}
		return valid;
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		propSupport.addPropertyChangeListener(propertyName, listener);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		propSupport.removePropertyChangeListener(propertyName, listener);
	}
}
