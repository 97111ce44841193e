/*
 * Root of the settings box tree, built with a null parent because nothing sits above it. It
 * creates the three-column composite that the boxes are placed in and holds the controller it
 * returns to them. It also passes each change event on to every registered listener.
 */
package com.mitator.fdt.ui.settingsTree.composite;

import com.mitator.fdt.core.settingsTree.ISettingsTreeGroup;
import com.mitator.fdt.core.settingsTree.ISettingsTreeVariable;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Top root to which all SettingsTree composite GUI elements bind to.
 */
public class TopBox extends
		AbstractParentTreeBox<Composite, ISettingsTreeGroup>
{

	/**
	 * Listeners are called in the order they were added; adding the same listener twice keeps both
	 * entries, and each is called.
	 */
	List<ISettingsTreeBoxListener> listener = new ArrayList<ISettingsTreeBoxListener>();
	private ISettingsTreeBoxController controller;

	public TopBox(Composite parent, ISettingsTreeBoxController controller)
	{
		super(null);
		this.controller = controller;
		control = new Composite(parent, SWT.NONE);
		control.setLayout(LayoutFactory.gridLayoutNoMargin(3, false));
	}

	@Override
	public void sendChangeEvent(ISettingsTreeVariable variable, Object value)
	{
		// If a listener adds or removes listeners from inside changed, this loop throws
		// ConcurrentModificationException.
		for (ISettingsTreeBoxListener l : listener)
		{
			l.changed(variable, value);
		}
	}

	@Override
	public void addControl(Control control, int width, boolean grabHorizontal)
	{
		// The control fills its cells horizontally and is centred vertically; width becomes the
		// number of columns it spans.
		GridData data = new GridData(GridData.FILL,
				GridData.CENTER, grabHorizontal, false);
		data.horizontalSpan = width;
		control.setLayoutData(data);
	}

	public void addSettingsTreeBoxListener(ISettingsTreeBoxListener newListener)
	{
		listener.add(newListener);
	}

	public void removeSettingsTreeBoxListener(
			ISettingsTreeBoxListener newListener)
	{
		// ArrayList.remove drops only the first matching entry, so a listener added twice must be
		// removed twice.
		listener.remove(newListener);
	}

	@Override
	public ISettingsTreeBoxController getController()
	{
		return controller;
	}
}
