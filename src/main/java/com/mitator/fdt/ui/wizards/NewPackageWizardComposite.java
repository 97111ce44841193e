/*
 * Lays out the package wizard's form: a zero-margin outer composite holding a three-column grid
 * with two rows. The first row is a source folder label, field and Browse button; the second is a
 * package label, field and hidden button. The fields and buttons are public, so
 * NewPackageWizardPage attaches listeners and reads or prefills them directly. Layout errors are
 * printed instead of thrown.
 */
package com.mitator.fdt.ui.wizards;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class NewPackageWizardComposite extends Composite {

	/**
	 * Kept invisible and disabled; it only fills the third column of the package row.
	 */
	public Button package_btn;

	public Text package_text;

	public Button sourcefolder_btn;

	public Text sourcefolder_text;

	public NewPackageWizardComposite(Composite parent, int style) {
		super(parent, style);
		initGUI();
	}

	private void initGUI() {
		try {
			GridLayout thisLayout = new GridLayout();
			this.setLayout(thisLayout);
			// Starting size before the parent's layout assigns the real bounds.
			this.setSize(501, 412);
			// Zero margins and spacing let the inner grid composite take the whole area.
			thisLayout.marginHeight = 0;
			thisLayout.marginWidth = 0;
			thisLayout.verticalSpacing = 0;
			thisLayout.horizontalSpacing = 0;
			{
				Composite composite1 = new Composite(this, SWT.NONE);
				GridLayout composite1Layout = new GridLayout();
				// Three columns put label, field and button on one row, so the six widgets below
				// form two rows in creation order.
				composite1Layout.numColumns = 3;
				composite1Layout.horizontalSpacing = 7;
				composite1Layout.verticalSpacing = 7;
				GridData composite1LData = new GridData();
				composite1LData.horizontalAlignment = GridData.FILL;
				composite1LData.verticalAlignment = GridData.FILL;
				composite1LData.grabExcessHorizontalSpace = true;
				// Grabbing both directions lets the grid fill the wizard page as it resizes.
				composite1LData.grabExcessVerticalSpace = true;
				composite1.setLayoutData(composite1LData);
				composite1.setLayout(composite1Layout);
				{
					Label label1 = new Label(composite1, SWT.NONE);
					label1.setText("Source Folder:");
				}
				{
					sourcefolder_text = new Text(composite1, SWT.SINGLE
							| SWT.BORDER);
					GridData text2LData = new GridData();
					text2LData.verticalAlignment = GridData.FILL;
					text2LData.horizontalAlignment = GridData.FILL;
					text2LData.grabExcessHorizontalSpace = true;
					sourcefolder_text.setLayoutData(text2LData);
					sourcefolder_text.setOrientation(256);
					// Double-click selection of words is turned off for the source folder field.
					sourcefolder_text.setDoubleClickEnabled(false);
				}
				{
					sourcefolder_btn = new Button(composite1, SWT.PUSH
							| SWT.CENTER);
					// The page attaches the handler that opens the source folder chooser.
					sourcefolder_btn.setText("Browse...");
					GridData sourcefolder_btnLData = new GridData();
					sourcefolder_btnLData.horizontalAlignment = GridData.FILL;
					sourcefolder_btn.setLayoutData(sourcefolder_btnLData);
					sourcefolder_btn.setAlignment(SWT.CENTER);
				}
				{
					Label label2 = new Label(composite1, SWT.NONE);
					label2.setText("Package:");
				}
				{
					package_text = new Text(composite1, SWT.SINGLE | SWT.BORDER);
					GridData text1LData = new GridData();
					text1LData.verticalAlignment = GridData.FILL;
					text1LData.horizontalAlignment = GridData.FILL;
					text1LData.grabExcessHorizontalSpace = true;
					package_text.setLayoutData(text1LData);
				}
				{
					package_btn = new Button(composite1, SWT.PUSH | SWT.CENTER);
					GridData package_btnLData = new GridData();
					package_btnLData.horizontalAlignment = GridData.FILL;
					package_btn.setLayoutData(package_btnLData);
					package_btn.setAlignment(SWT.CENTER);
					// Hidden rather than omitted so the package field's row keeps the same
					// three-cell shape as the source folder row.
					package_btn.setEnabled(false);
					package_btn.setVisible(false);
					;
				}
			}
			this.layout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
