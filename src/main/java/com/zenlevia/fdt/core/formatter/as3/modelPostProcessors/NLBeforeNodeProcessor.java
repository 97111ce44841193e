/*
 * Adds a wrap prefix built from the fixed value min and 0 to every source of the configured class,
 * regardless of its parent. No preference key is read.
 */
package com.zenlevia.fdt.core.formatter.as3.modelPostProcessors;

import com.zenlevia.fdt.core.formatter.IModelPostProcessor;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.as3.AS3Wrap;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;

public class NLBeforeNodeProcessor implements IModelPostProcessor {

	private final Class<?> node;
	private final int min;

	public NLBeforeNodeProcessor(Class<?> node, int min) {
		this.node = node;
		this.min = min;
	}
	
	public boolean isApplicable(Model model, Object source, Object parentNode) {
		return node.isInstance(source);
	}

	public void process(Model model, Object source, Object parent, IValueDistributor preferences) {
		// min is passed exactly as given to the constructor.
		model.addAttribute(AS3Wrap.createWrapPrefix(preferences, min, 0));
	}

}
