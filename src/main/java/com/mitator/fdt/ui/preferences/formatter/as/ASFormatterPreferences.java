/*
 * Backs the ActionScript formatter preferences with the ActionScript group from
 * FormatterInitializer and a single AS3Formatter. The base class passes preference values to
 * usePreferences, and the preview composite is built around the same formatter, so the preview
 * formats with whatever values were last applied.
 */
package com.mitator.fdt.ui.preferences.formatter.as;

import com.zenlevia.fdt.core.formatter.IFormatter;
import com.zenlevia.fdt.core.formatter.as3.AS3Formatter;
import com.zenlevia.fdt.core.formatter.preferences.FormatterInitializer;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.zenlevia.fdt.core.formatter.preferences.as.FormatterPreference;
import com.mitator.fdt.ui.preferences.formatter.AbstractFormatterPreferences;
import com.mitator.fdt.ui.preferences.formatter.AbstractPreviewComposite;

import org.eclipse.swt.widgets.Composite;

public class ASFormatterPreferences extends AbstractFormatterPreferences {

	/**
	 * One instance serves both usePreferences and the preview composite, which keeps the two in
	 * step.
	 */
	IFormatter formatter = new AS3Formatter();

	public ASFormatterPreferences() {
		super(FormatterInitializer.getActionScriptGroup());
	}

	@Override
	protected void usePreferences(IValueDistributor preferences) {
		formatter.usePreferences(preferences);
	}

	@Override
	public AbstractPreviewComposite createPreviewComposite(Composite parent, String name) {
		return new FormatterPreviewComposite(parent, name, formatter, FormatterPreference.ShowWhiteSpace,
				FormatterPreference.LineWidth, FormatterPreference.TabWidth, controller);
	}

}
