/*
 * Defines a box that holds other boxes: it exposes the Composite children build their widgets in,
 * and accepts child boxes and their controls.
 */
package com.mitator.fdt.ui.settingsTree.composite;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Internal interface used by settings trees.
 * 
 */
public interface ISettingsTreeParentBox extends ISettingsTreeBox {

	Composite getControl();

	void addChild(ISettingsTreeBox tree);

	/**
	 * width is the column span the control occupies, as GroupBox applies it.
	 */
	void addControl(Control control, int width, boolean grabHorizontal);

}
