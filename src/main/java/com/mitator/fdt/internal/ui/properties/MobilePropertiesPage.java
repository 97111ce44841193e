/*
 * Workbench property page with the default and Apply buttons removed. It returns no content
 * control, so it has no editable settings of its own.
 */
package com.mitator.fdt.internal.ui.properties;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPropertyPage;
import org.eclipse.ui.dialogs.PropertyPage;

public class MobilePropertiesPage extends PropertyPage implements
		IWorkbenchPropertyPage {

	public MobilePropertiesPage() {
		noDefaultAndApplyButton();
	}
	
	@Override
	protected Control createContents(Composite parent) {
		return null;
	}

}
