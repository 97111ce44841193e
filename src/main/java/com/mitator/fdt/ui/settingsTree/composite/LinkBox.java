/*
 * Renders a hyperlink element as an SWT Link whose anchor text opens the link target in the
 * workbench's external browser. It holds no value, so loading and saving do nothing, and visitors
 * reach it through visitHyperlink.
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
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class LinkBox extends AbstractChildTreeBox<Link, ISettingsTreeHyperlink> {

	public LinkBox(final ISettingsTreeParentBox parent,
			final ISettingsTreeHyperlink hyperlink) {
		super(parent, hyperlink);
		control = new Link(parent.getControl(), SWT.NONE);
		String label = hyperlink.getLabel();
		// Link makes only text inside anchor tags clickable, so a plain label is wrapped: "Docs"
		// becomes "<a>Docs</a>", while "See <a>docs</a>" already contains an anchor and is kept as
		// it is.
		if (!label.contains("<a>"))
			label = "<a>" + label + "</a>";
		control.setText(label);
		control.setToolTipText(hyperlink.getDescription());
		control.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				IWebBrowser externalBrowser;
				try {
					externalBrowser = PlatformUI.getWorkbench()
							.getBrowserSupport().getExternalBrowser();
					// The same target opens whichever anchor in the label is clicked, because the
					// event's link text is not consulted.
					externalBrowser.openURL(hyperlink.getTarget());
				} catch (PartInitException e1) {
					// A failure to obtain or open the browser is only logged.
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
	 * A link holds no setting, so there is nothing to load here or to store in saveSettings.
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
