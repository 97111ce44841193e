/*
 * Edits an RGB variable through a ColorEditor, whose button becomes this box's control. Every
 * refresh of the editor's colour swatch is reported as a change, and the value is read from and
 * written to the editor.
 */
package com.mitator.fdt.ui.settingsTree.composite;

import com.mitator.fdt.core.settingsTree.ISettingsTreeVariable;
import com.mitator.fdt.ui.preferences.ColorEditor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;

public class ColorBox extends AbstractValueTreeBox<Button, RGB> implements
		ISettingsTreeBox {

	/**
	 * Assigned in the constructor and read by the anonymous subclass's override, so the override
	 * depends on this field being set.
	 */
	ColorEditor colorEditor;

	public ColorBox(ISettingsTreeParentBox parent,
			final ISettingsTreeVariable variable) {
		super(parent, variable);
		createLabel(parent, variable);
		// Each time the editor refreshes its swatch image, the editor's current colour is sent as
		// a change for this variable.
		colorEditor = new ColorEditor(parent.getControl()) {
			@Override
			protected void updateColorImage() {
				super.updateColorImage();
				sendChangeEvent(variable, colorEditor.getColorValue());
			}
		};
		// No new widget is created; the box wraps the button that the editor already owns.
		control = colorEditor.getButton();
		setValue((RGB) variable.getDefaultValue());
		control.setToolTipText(variable.getDescription());
		control.addSelectionListener(getListener());
		// Registers the button with a span of two columns.
		controlReady(control, 2, true);
	}

	private SelectionListener getListener() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				sendChangeEvent(getElement(), getValue());
			}
		};
	}

	@Override
	protected RGB getValue() {
		return colorEditor.getColorValue();
	}

	@Override
	protected void setValue(RGB value) {
		colorEditor.setColorValue(value);
	}

}
