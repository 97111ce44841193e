/*
 * Declares what each box in the preference tree exposes: its widget, child container, controller
 * and top box.
 */
package com.mitator.fdt.ui.preferences.formatter;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Repräsentiert eine visuelle Anzeige einer IFormatterPreference
 */
public interface IAttributeBox {
	Control getBoxControl();

	Composite getBoxComposite();

	IController getController();

	ITopBox getTopBox();

}
