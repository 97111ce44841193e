/*
 * Renders a group element as a titled SWT Group laid out as a three-column grid, with the
 * description as its tooltip. Child controls added through addControl fill horizontally, are
 * centred vertically and span the requested number of columns.
 */
package com.mitator.fdt.ui.settingsTree.composite;

import com.mitator.fdt.core.settingsTree.ISettingsTreeGroup;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;

public class GroupBox extends
		AbstractMiddleTreeBox<Group, ISettingsTreeGroup> {

	public GroupBox(ISettingsTreeParentBox parent, ISettingsTreeGroup group) {
		super(parent, group);
		control = new Group(parent.getControl(), SWT.NONE);
		control.setLayout(LayoutFactory.gridLayout(3, false));
		control.setText(group.getLabel());
		control.setToolTipText(group.getDescription());
		// The group itself spans three columns of its parent.
		controlReady(control, 3, true);
	}

	@Override
	public void addControl(Control control, int width, boolean grabHorizontal) {
		// width becomes the child's column span, and grabHorizontal decides whether it takes extra
		// row width.
		GridData data = new GridData(SWT.FILL, GridData.CENTER, grabHorizontal, false);
		data.horizontalSpan = width;
		control.setLayoutData(data);
	}
}
