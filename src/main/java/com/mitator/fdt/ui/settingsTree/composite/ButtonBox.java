/*
 * Renders a hyperlink element as a push button labelled with the link's label, and opens the link
 * target in the workbench's external browser when the button is pressed. It holds no value, so
 * loading and saving do nothing, and visitors reach it through visitHyperlink.
 */
package com.mitator.fdt.ui.settingsTree.composite;

import com.mitator.fdt.core.settingsTree.ISettingsTreeHyperlink;
import com.mitator.fdt.core.settingsTree.IValueCollector;
import com.mitator.fdt.core.settingsTree.IValueDistributor;
import com.mitator.fdt.ui.FDTUIPlugin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class ButtonBox extends
		AbstractChildTreeBox<Button, ISettingsTreeHyperlink> {

	public ButtonBox(final ISettingsTreeParentBox parent,
			final ISettingsTreeHyperlink hyperlink) {
		super(parent, hyperlink);
		control = new Button(parent.getControl(), SWT.NONE);
		String label = hyperlink.getLabel();
		control.setText(label);
		control.setToolTipText(hyperlink.getDescription());
		control.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				IWebBrowser externalBrowser;
				try {
					externalBrowser = PlatformUI.getWorkbench()
							.getBrowserSupport().getExternalBrowser();
					externalBrowser.openURL(hyperlink.getTarget());
				} catch (PartInitException e1) {
					FDTUIPlugin.log(e1);
				}
			}
		});
		// Aligned to the end of the row and spanning three columns.
		GridData data = new GridData(SWT.END, SWT.FILL, true, false);
		data.horizontalSpan = 3;
		control.setLayoutData(data);
	}

	/**
	 * A button holds no setting, so there is nothing to load here or to store in saveSettings.
	 */
	@Override
	public void updateSettings(IValueDistributor distributor) {
	}

	@Override
	public void saveSettings(IValueCollector collector) {
	}

	@Override
	public void apply(ISettingsTreeBoxVisitor visitor) {
		visitor.visitHyperlink(this, element);
	}
}
