/*
 * Property page with the default and Apply buttons removed. createContents returns null, so it
 * shows no settings of its own.
 */
package com.mitator.fdt.internal.ui.properties;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.dialogs.PropertyPage;

public class FlashProblemsPropertyPage extends PropertyPage {

	public FlashProblemsPropertyPage() {
		super();
		noDefaultAndApplyButton();
	}

	@Override
	protected Control createContents(Composite parent) {
		return null;
	}

}
