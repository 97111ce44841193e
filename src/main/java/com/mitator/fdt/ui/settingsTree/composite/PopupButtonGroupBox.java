/*
 * Shows a settings group as a push button that, when pressed, asks the box controller to open a
 * popup for that group; the box itself loads and saves no values, and visitors see it as a group.
 */
package com.mitator.fdt.ui.settingsTree.composite;

import com.mitator.fdt.core.settingsTree.ISettingsTreeGroup;
import com.mitator.fdt.core.settingsTree.IValueCollector;
import com.mitator.fdt.core.settingsTree.IValueDistributor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;

public class PopupButtonGroupBox extends AbstractChildTreeBox<Button, ISettingsTreeGroup>
{

	public PopupButtonGroupBox(ISettingsTreeParentBox parent,
			final ISettingsTreeGroup group)
	{
		super(parent, group);
		control = new Button(parent.getControl(), SWT.NONE);
		String label = group.getLabel();
		control.setText(label);
		control.setToolTipText(group.getDescription());
		control.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// The controller is fetched on each click rather than kept from construction, and
				// this box is passed along with the group so the popup can be tied to it.
				getController().openPopupFor(PopupButtonGroupBox.this, group);
			}
		});
		GridData data = new GridData(SWT.END,
				SWT.FILL, true, false);
		// Three columns, matching the 3 that TopBox passes when it creates its grid layout.
		data.horizontalSpan = 3;
		control.setLayoutData(data);
	}

	/**
	 * Left empty because a group carries no value of its own, so there is nothing to load or save
	 * here.
	 */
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
