/*
 * Lays out the assets tab as two stacked groups, with the directory group above the file group
 * because initialize creates it first. Each group is a two-column grid: a single-selection list on
 * the left and a one-column stack of buttons on the right. The lists and buttons are
 * package-visible so the tab can register handlers and read or replace the list items.
 */
package com.mitator.fdt.internal.ui.launch.air;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.List;

public class AirAssetsTabComposite extends AbstractDefaultComposite {

	private Group fileIncludeGroup;
	List fileAssetL;
	Button addFileAssetB;
	Button deleteFileAssetB;
	Button editFileAssetB;

	private Group pathIncludeGroup;
	Button addDirectoryAssetB;
	Button deleteDirectoryAssetB;
	List directoryAssetL;

	public AirAssetsTabComposite(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected void initialize() {
		this.setLayout(new GridLayout());
		createPathInclude();
		createFileInclude();
		this.layout();
	}

	private void createPathInclude() {
		pathIncludeGroup = new Group(this, SWT.NONE);
		pathIncludeGroup.setText("Include Directory");
		pathIncludeGroup.setLayout(new GridLayout(2, false));
		pathIncludeGroup.setLayoutData(getDefaultFillGridData());

		GridData gridData = getDefaultFillGridData();
		// Raises the helper's minimum height of 20 to 50; the file list below gets 200, which
		// makes it the larger of the two.
		gridData.minimumHeight = 50;

		// SWT.SINGLE allows at most one selected item, which the tab's edit and delete handlers
		// rely on when they read a single selection index.
		directoryAssetL = new List(pathIncludeGroup, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL);
		directoryAssetL.setLayoutData(gridData);

		Composite buttonComp = new Composite(pathIncludeGroup, SWT.NONE);
		buttonComp.setLayout(new GridLayout(1, false));

		addDirectoryAssetB = new Button(buttonComp, SWT.NONE);
		addDirectoryAssetB.setText("Add...");
		// Each button gets its own GridData from the helper, because SWT layout data is not meant
		// to be shared between controls.
		addDirectoryAssetB.setLayoutData(getDefaultGridData());

		deleteDirectoryAssetB = new Button(buttonComp, SWT.NONE);
		deleteDirectoryAssetB.setText("Delete");
		deleteDirectoryAssetB.setLayoutData(getDefaultGridData());
	}

	private void createFileInclude() {
		fileIncludeGroup = new Group(this, SWT.NONE);
		fileIncludeGroup.setText("Include Files as");
		fileIncludeGroup.setLayout(new GridLayout(2, false));
		fileIncludeGroup.setLayoutData(getDefaultFillGridData());

		GridData gridData = getDefaultFillGridData();
		gridData.minimumHeight = 200;

		fileAssetL = new List(fileIncludeGroup, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL);
		fileAssetL.setLayoutData(gridData);

		Composite buttonComp = new Composite(fileIncludeGroup, SWT.NONE);
		buttonComp.setLayout(new GridLayout(1, false));

		addFileAssetB = new Button(buttonComp, SWT.NONE);
		addFileAssetB.setText("Add...");
		addFileAssetB.setLayoutData(getDefaultGridData());
		editFileAssetB = new Button(buttonComp, SWT.NONE);
		editFileAssetB.setText("Edit...");
		editFileAssetB.setLayoutData(getDefaultGridData());

		deleteFileAssetB = new Button(buttonComp, SWT.NONE);
		deleteFileAssetB.setText("Delete");
		deleteFileAssetB.setLayoutData(getDefaultGridData());
	}

}
