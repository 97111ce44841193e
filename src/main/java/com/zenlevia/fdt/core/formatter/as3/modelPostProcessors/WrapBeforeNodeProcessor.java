/*
 * Decides whether a node of class `node` whose parent is of class `parent` starts a new line. When
 * the Boolean preference is false, and either `index` is negative or the parent's child at `index`
 * is an `IBlock`, the node stays on the same line behind a standard blank. Otherwise it gets a
 * `PrefixNewline(1, 1)`.
 */
package com.zenlevia.fdt.core.formatter.as3.modelPostProcessors;

import com.zenlevia.fdt.core.formatter.IModelPostProcessor;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.attributes.PrefixBlank;
import com.zenlevia.fdt.core.formatter.attributes.PrefixNewline;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.mitator.fdt.core.dom.IBlock;
import com.mitator.fdt.core.dom.INode;

public class WrapBeforeNodeProcessor implements IModelPostProcessor {

	/**
	 * Position of the parent child that is checked for being an `IBlock`; a negative value skips
	 * that check.
	 */
	private final int index;
	private final IFormatterPreference preference;
	private final Class<?> parent;
	private final Class<?> node;

	public WrapBeforeNodeProcessor(IFormatterPreference preference,
			Class<?> node, Class<?> parent, int index) {
		this.preference = preference;
		this.parent = parent;
		this.node = node;
		this.index = index;
	}

	@Override
	public boolean isApplicable(Model model, Object source, Object parentNode) {
		if (node.isInstance(source) && parent.isInstance(parentNode)) {
			return true;
		}
		return false;
	}

	@Override
	public void process(Model model, Object source, Object parent,
			IValueDistributor preferences) {

		// Inside `process`, `parent` is the parameter (the parent node object), not the class
		// field. For example, with the preference false, `index` 2 and child 2 not an `IBlock`,
		// the else branch adds `PrefixNewline(1, 1)`. A negative `index` short-circuits before
		// `getChild` is called.
		if (preference.getValue(Boolean.class, preferences) == false
				&& (index < 0 || ((INode) parent).getChild(index) instanceof IBlock)) {
			model.addAttribute(new PrefixNewline(0, 0));
			model.addAttribute(PrefixBlank.STANDARD);
		} else {
			model.addAttribute(new PrefixNewline(1, 1));
		}
	}

}
