/*
 * Wraps ProjectHaxeSDKPart in a wizard page and mirrors its project-specific flag and SDK path in
 * two fields. Values set before createControl seed the part. After that, each property change
 * copies the part's state back into the fields and revalidates, so the getters return the latest
 * user input. Setters called after createControl change only the fields, not the part.
 */
package com.mitator.fdt.haxe.ui.wizards;

import com.mitator.fdt.haxe.ui.parts.ProjectHaxeSDKPart;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class SDKWizardPage extends WizardPage {

	private boolean projectSpecific;
	private String sdkPath;

	private final ProjectHaxeSDKPart sdkPart = new ProjectHaxeSDKPart();

	public SDKWizardPage(String pageName) {
		super(pageName);
	}

	public void createControl(Composite parent) {

		setTitle("HaXe SDK Selection");
		Control sdkControl = sdkPart.createControl(parent);

		setControl(sdkControl);
		sdkPart.setProjectSpecific(projectSpecific);
		sdkPart.setSdkPath(sdkPath);

		// Validated once at creation, so the page starts complete or incomplete according to the
		// seeded values.
		validate();

		sdkPart.addPropertyChangeListener(new PropertyChangeListener() {

			public void propertyChange(PropertyChangeEvent evt) {
				projectSpecific = sdkPart.isProjectSpecific();
				sdkPath = sdkPart.getSdkPath();
				validate();
			}
		});
	}

	String getValidationError() {
		return sdkPart.getValidationError();
	}

	/**
	 * The page is complete exactly when the part reports no validation error; that error text
	 * becomes the page's error message.
	 */
	private void validate() {
		String err = getValidationError();
		setPageComplete(err == null);
		setErrorMessage(err);
	}

	public String getSdkPath() {
		return sdkPath;
	}

	public void setSdkPath(String sdkPath) {
		this.sdkPath = sdkPath;
	}

	public boolean isProjectSpecific() {
		return projectSpecific;
	}

	public void setProjectSpecific(boolean projectSpecific) {
		this.projectSpecific = projectSpecific;
	}

}
