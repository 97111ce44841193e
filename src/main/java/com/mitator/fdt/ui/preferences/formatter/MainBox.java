/*
 * Builds a tab folder under the parent's composite and asks the box factory for one child box per
 * group member. It passes itself as parent, so each child's widgets are created inside the tab
 * folder. Only children that return a control get a tab, titled with the member's name.
 */
package com.mitator.fdt.ui.preferences.formatter;

import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreferenceGroup;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * The tab folder divided into several tab items
 * 
 */
public class MainBox extends AbstractGroupBox {
	TabFolder tabFolder;
	Composite composite;

	public MainBox(IAttributeBox parent, IFormatterPreferenceGroup group,
			BoxFactory boxFactory) {
		super(parent, group);
		tabFolder = new TabFolder(parent.getBoxComposite(), SWT.NONE);
		tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));
		for (IFormatterPreference preference : group.getMembers()) {
			final IAttributeBox child = boxFactory.createBox(this, preference);
			if (child.getBoxControl() != null) {
				TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
				tabItem.setText(preference.getName());
				tabItem.setControl(child.getBoxControl());
			}
		}
	}

	/**
	 * Returned as the container in which child boxes create their widgets.
	 */
	public Composite getBoxComposite() {
		return tabFolder;
	}

}
