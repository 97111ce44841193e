/*
 * Adds a wrap prefix to nodes of one class under a parent of another class. It passes the
 * preference min, the fixed value add and 1 to the same createWrapPrefix overload that
 * TypeBodyCreator calls with 1, 1.
 */
package com.zenlevia.fdt.core.formatter.as3.modelPostProcessors;

import com.zenlevia.fdt.core.formatter.IModelPostProcessor;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.as3.AS3Wrap;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;

public class NLPrefBeforeNodeProcessor implements IModelPostProcessor {

	private final Class<?> nodeClass;
	private final IFormatterPreference min;
	private final Class<?> parentClass;
	private final int add;

	public NLPrefBeforeNodeProcessor(Class<?> node, Class<?> parent, IFormatterPreference min, int add) {
		this.nodeClass = node;
		this.parentClass = parent;
		this.min = min;
		this.add = add;
	}
	
	public boolean isApplicable(Model model, Object source, Object parentNode) {
		// Both the node and its parent must match; with only one matching, nothing is added.
		if(nodeClass.isInstance(source) && parentClass.isInstance(parentNode)) {
			return true;
		}
		return false;
	}

	public void process(Model model, Object source, Object parent, IValueDistributor preferences) {
		model.addAttribute(AS3Wrap.createWrapPrefix(preferences, min, add, 1));
	}

}
