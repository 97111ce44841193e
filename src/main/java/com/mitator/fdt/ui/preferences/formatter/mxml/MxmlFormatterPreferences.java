/*
 * Backs the MXML formatter preferences with the MXML group from FormatterInitializer and a single
 * MxmlFormatter shared with the preview composite. usePreferences hands the formatter a wrapping
 * distributor rather than the given one, so the preview reflects every setting except ForceTag,
 * which reads as true.
 */
package com.mitator.fdt.ui.preferences.formatter.mxml;

import com.zenlevia.fdt.core.formatter.IFormatter;
import com.zenlevia.fdt.core.formatter.mxml.MxmlFormatter;
import com.zenlevia.fdt.core.formatter.preferences.FormatterInitializer;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.zenlevia.fdt.core.formatter.preferences.mxml.MxmlFormatterPreference;
import com.mitator.fdt.ui.preferences.formatter.AbstractFormatterPreferences;
import com.mitator.fdt.ui.preferences.formatter.AbstractPreviewComposite;

import org.eclipse.swt.widgets.Composite;

public class MxmlFormatterPreferences extends AbstractFormatterPreferences {

	IFormatter formatter = new MxmlFormatter();

	public MxmlFormatterPreferences() {
		super(FormatterInitializer.getMxmlGroup());
	}

	@Override
	protected void usePreferences(IValueDistributor preferences) {
		// ForceTag is always enabled for the preview formatter
		formatter.usePreferences(new IValueDistributor() {

			@Override
			public Object getValueFor(IFormatterPreference preference) {
				if (preference == MxmlFormatterPreference.ForceTag) {
					return true;
				} else {
					// Every other value is looked up in the given distributor on each call rather
					// than copied, so it reflects that distributor's current state.
					return preferences.getValueFor(preference);
				}
			}

		});
	}

	@Override
	public AbstractPreviewComposite createPreviewComposite(Composite parent, String name) {
		return new FormatterPreviewComposite(parent, name, formatter,
				MxmlFormatterPreference.ShowWhiteSpace, MxmlFormatterPreference.LineWidth,
				MxmlFormatterPreference.TabWidth, controller);
	}

}
