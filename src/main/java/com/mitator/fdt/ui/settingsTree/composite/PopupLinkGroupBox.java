/*
 * Shows a settings group as an SWT Link whose selection asks the box controller to open a popup
 * for the group. Values are neither loaded nor saved here, and visitors see it as a group.
 */
package com.mitator.fdt.ui.settingsTree.composite;

import com.mitator.fdt.core.settingsTree.ISettingsTreeGroup;
import com.mitator.fdt.core.settingsTree.IValueCollector;
import com.mitator.fdt.core.settingsTree.IValueDistributor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Link;

public class PopupLinkGroupBox extends AbstractChildTreeBox<Link, ISettingsTreeGroup>
{

	public PopupLinkGroupBox(ISettingsTreeParentBox parent,
			final ISettingsTreeGroup group)
	{
		super(parent, group);
		control = new Link(parent.getControl(), SWT.NONE);
		String label = group.getLabel();
		// A Link draws only text inside <a> tags as clickable, so a plain label is wrapped; for
		// example Advanced becomes <a>Advanced</a>. A label that already contains <a> is kept as
		// it is, so only its tagged part is clickable.
		if (!label.contains("<a>"))
		{
			label = "<a>"+label+"</a>" ;
		}
		control.setText(label);
		control.setToolTipText(group.getDescription());
		control.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				getController().openPopupFor(PopupLinkGroupBox.this, group);
			}
		});
		GridData data = new GridData(SWT.END,
				SWT.FILL, true, false);
		// Same three-column span and end alignment as the button variant, so either kind fills one
		// row.
		data.horizontalSpan = 3;
		control.setLayoutData(data);
	}

	@Override
	public void updateSettings(IValueDistributor distributor)
	{
	}

	@Override
	public void saveSettings(IValueCollector collector)
	{
	}

	@Override
	public void apply(ISettingsTreeBoxVisitor visitor)
	{
		visitor.visitGroup(this,this.element);	
	}
}
