/*
 * Shown in place of a creation form when no project resource is selected; it displays one label
 * naming the element that cannot be created. It implements IClassWizardComposite so it can stand
 * where a class form is expected, but every getter returns null or false and every setter does
 * nothing.
 */
package com.mitator.fdt.ui.wizards;

import com.mitator.fdt.internal.ui.views.wizards.IClassWizardComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class NewWizardErrorComposite extends Composite implements IClassWizardComposite {

	/**
	 * The phrase inserted into the message: "a package" gives "You have to select a project to
	 * create a package in."
	 */
	private final String anElement;

	public NewWizardErrorComposite(Composite parent, int style, String element) {
		super(parent, style);
		anElement = element;
		initGUI();
	}

	/**
	 * Uses the same outer and three-column grid setup as NewPackageWizardComposite, holding only
	 * the message label.
	 */
	private void initGUI() {
		try {
			GridLayout thisLayout = new GridLayout();
			this.setLayout(thisLayout);
			this.setSize(501, 412);
			thisLayout.marginHeight = 0;
			thisLayout.marginWidth = 0;
			thisLayout.verticalSpacing = 0;
			thisLayout.horizontalSpacing = 0;
			{
				Composite composite1 = new Composite(this, SWT.NONE);
				GridLayout composite1Layout = new GridLayout();
				composite1Layout.numColumns = 3;
				composite1Layout.horizontalSpacing = 7;
				composite1Layout.verticalSpacing = 7;
				GridData composite1LData = new GridData();
				composite1LData.horizontalAlignment = GridData.FILL;
				composite1LData.verticalAlignment = GridData.FILL;
				composite1LData.grabExcessHorizontalSpace = true;
				composite1LData.grabExcessVerticalSpace = true;
				composite1.setLayoutData(composite1LData);
				composite1.setLayout(composite1Layout);
				{
					Label label1 = new Label(composite1, SWT.NONE);
					label1.setText("You have to select a project to create " + anElement + " in.");
				}

			}
			this.layout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This composite has no input fields, so the IClassWizardComposite getters from here down
	 * return null or false.
	 */
	public String getClassName() {
		return null;
	}

	public String[] getInterfaces() {
		return null;
	}

	public String getPackage() {
		return null;
	}

	public String getPostAntText() {
		return null;
	}

	public String getSourceFolder() {
		return null;
	}

	public String getSuperClassName() {
		return null;
	}

	public boolean isCreateConstructorChecked() {
		return false;
	}

	public boolean isCreateInterfaceMethodsChecked() {
		return false;
	}

	public boolean isDynamicChecked() {
		return false;
	}

	public boolean isInternalChecked() {
		return false;
	}

	public boolean isIntrinsicChecked() {
		return false;
	}

	public boolean isPublicChecked() {
		return false;
	}

	/**
	 * The setters from here on, like updateControls, ignore their input because there is nothing
	 * to update.
	 */
	public void setClassInputEnabled(boolean classInputEnabled) {
	}

	public void setClassName(String newTypeName) {
	}

	public void updateControls() {
	}

}
