/*
 * Sets a STANDARD or EMPTY blank prefix purely by the classes of the node and its parent, with no
 * token check. The choice comes from a boolean preference read in process.
 */
package com.zenlevia.fdt.core.formatter.as3.modelPostProcessors;

import com.zenlevia.fdt.core.formatter.IModelPostProcessor;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.attributes.PrefixBlank;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;

public class BlankBeforeNodeProcessor implements IModelPostProcessor {

	/**
	 * Must be non-null, since process reads it with no null check, unlike
	 * BlankBeforeMultiProcessor.
	 */
	private final IFormatterPreference preference;
	private final Class<?> parent;
	private final Class<?> node;

	public BlankBeforeNodeProcessor(IFormatterPreference preference, Class<?> node, Class<?> parent) {
		this.preference = preference;
		this.parent = parent;
		this.node = node;
	}
	
	public boolean isApplicable(Model model, Object source, Object parentNode) {
		if(node.isInstance(source) && parent.isInstance(parentNode)) {
			return true;
		}
		return false;
	}

	public void process(Model model, Object source, Object parent, IValueDistributor preferences) {
		// True gives a STANDARD blank prefix and false gives EMPTY, so one of the two is always
		// added.
		if(preference.getValue(Boolean.class, preferences).booleanValue()) {
			model.addAttribute(PrefixBlank.STANDARD);
		} else {
			model.addAttribute(PrefixBlank.EMPTY);
		}
	}

}
