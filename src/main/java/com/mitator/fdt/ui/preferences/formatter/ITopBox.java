package com.mitator.fdt.ui.preferences.formatter;

import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;

import org.eclipse.swt.widgets.Composite;

/**
 * A box on the top without parent
 * 
 */
public interface ITopBox extends IAttributeBox {

	/**
	 * Creates an initializes the preview composite for the current formatter
	 * preferences
	 */
	public AbstractPreviewComposite createPreviewComposite(Composite parent,
			IFormatterPreference firstPreference);

}
