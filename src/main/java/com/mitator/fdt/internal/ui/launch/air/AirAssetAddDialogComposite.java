/*
 * Builds the add-asset form on a three-column grid. The first row holds a File label, a read-only
 * path field and a Browse button; the second holds an Include As label and a name field. The
 * widget fields are package-visible so the dialog can fill them and listen to them.
 */
package com.mitator.fdt.internal.ui.launch.air;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class AirAssetAddDialogComposite extends AbstractDefaultComposite {

	Text assetPathT;
	Button browseB;
	Text assetNameT;

	public AirAssetAddDialogComposite(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected void initialize() {
		// Replaces the one-column layout that the base constructor set.
		this.setLayout(new GridLayout(3, false));

		Label assetPathL = new Label(this, SWT.NONE);
		assetPathL.setText("File:");

		assetPathT = new Text(this, SWT.BORDER);
		// Read-only, so the path changes only through Browse.
		assetPathT.setEditable(false);
		GridData textGD = getDefaultGridData();
		textGD.minimumWidth = 200;
		assetPathT.setLayoutData(textGD);

		browseB = new Button(this, SWT.NONE);
		browseB.setText("Browse...");

		Label nameInL = new Label(this, SWT.NONE);
		nameInL.setText("Include As:");
		nameInL.setToolTipText("Path and name the asset will have in installation directory");

		assetNameT = new Text(this, SWT.BORDER);
		assetNameT.setLayoutData(getDefaultGridData());

		this.layout();
	}
	
}
