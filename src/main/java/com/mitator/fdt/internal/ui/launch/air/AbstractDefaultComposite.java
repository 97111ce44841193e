/*
 * Base class for the AIR launch composites. The constructor sets a GridLayout and a starting size,
 * then calls the subclass's initialize to build the widgets. Two helpers hand out a fresh GridData
 * preset on each call.
 */
package com.mitator.fdt.internal.ui.launch.air;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractDefaultComposite extends Composite {

	public AbstractDefaultComposite(final Composite parent, final int style) {
		super(parent, style);
		GridLayout gridLayout = new GridLayout();
		this.setLayout(gridLayout);
		this.setSize(new org.eclipse.swt.graphics.Point(169, 155));
		// This runs inside the superclass constructor, before any subclass field initializers, so
		// initialize must not rely on subclass fields having their initializer values.
		initialize();
	}

	protected abstract void initialize();

	/**
	 * Fills horizontally, stays at the top of its cell and asks for 200 pixels of width; the fill
	 * variant below also fills vertically and has no width hint.
	 */
	protected GridData getDefaultGridData() {
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = SWT.TOP;
		gridData.grabExcessHorizontalSpace = true;
		gridData.minimumHeight = 20;
		gridData.widthHint = 200;
		return gridData;
	}

	protected GridData getDefaultFillGridData() {
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.minimumHeight = 20;
		return gridData;
	}

}
