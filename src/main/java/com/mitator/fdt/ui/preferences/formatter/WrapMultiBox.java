/*
 * Shows one radio choice that controls every boolean formatter preference whose enum name starts
 * with the type's prefix. Its displayed value is derived from those preferences rather than
 * stored. Choosing a radio writes the matching value to each of them directly.
 */
package com.mitator.fdt.ui.preferences.formatter;

import com.zenlevia.fdt.core.formatter.attributes.WrapMultiClick;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.IValueCollector;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.zenlevia.fdt.core.formatter.preferences.WrapMultiClickType;
import com.zenlevia.fdt.core.formatter.preferences.as.FormatterPreference;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Presenter of a prefix WrapMultiClick and the entered strings after the prefix
 * 
 */
public class WrapMultiBox extends EnumBox {

	/**
	 * Constructor
	 * 
	 * @param parent
	 * @param preference
	 */
	public WrapMultiBox(final IAttributeBox parent,
			final IFormatterPreference preference) {
		super(parent, preference);

	}

	@Override
	protected Button createButton(Composite parent, Object value) {
		final Button button = new Button(parent, SWT.RADIO);
		button.setData(value);
		return button;
	}

	@Override
	public Object getValueDirect() {
		String prefix = ((WrapMultiClickType) type).getPrefix();
		PreferencesController pc = (PreferencesController) getTopController();
		IValueDistributor preferences = pc.getPreferences();
		int trueCount = 0;
		int falseCount = 0;
		for (FormatterPreference fp : FormatterPreference.values()) {
			// Counts true and false values among the matching preferences. No false value yields
			// ALL, which includes the case where no preference matches. Otherwise, no true value
			// yields NONE. For example, 3 true and 1 false give MIXED.
			if (fp.name().startsWith(prefix)) {
				if (((Boolean)preferences.getValueFor(fp)).booleanValue())
					trueCount++;
				else
					falseCount++;
			}
		}
		return  falseCount == 0 ? WrapMultiClick.ALL
				: trueCount == 0 ? WrapMultiClick.NONE : WrapMultiClick.MIXED;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		final Object source = e.getSource();
		if (source instanceof Button) {
			final Object data = ((Button) source).getData();
			boolean value = false;
			// Only ALL sets the preferences to true; NONE and MIXED both set them to false.
			if (data.equals(WrapMultiClick.ALL)) {
				value = true;
			}
			final String prefix = ((WrapMultiClickType)type).getPrefix();
			final IValueCollector vc = getTopController().getDirectControllerCollector();
			for (FormatterPreference fp : FormatterPreference.values()) {
				if (fp.name().startsWith(prefix)) {
					vc.setValueFor(fp, value);
				}
			}
		}
		// The superclass handler runs after the preferences have been written.
		super.widgetSelected(e);
	}

	@Override
	public void update(IValueDistributor preferences) {
		// Ignores the passed values and recomputes the choice from the top controller's current
		// preferences.
		setValueDirect(getValueDirect());
	}

}
