/*
 * Sets prefixes inside a list-shaped node. It attaches BlockSpacing(EMPTY) to the whole model and
 * then sets prefixes on two specific kinds of children. The list child (source of listClass) gets
 * STANDARD only if beforePreference is true and the list has children. A token child of kind
 * closeKind gets STANDARD only if afterPreference is true and that same count is positive.
 * Otherwise each gets EMPTY. For example, an empty list gets EMPTY on both, whatever the
 * preferences.
 */
package com.zenlevia.fdt.core.formatter.as3.modelPostProcessors;

import com.zenlevia.fdt.core.formatter.IModelPostProcessor;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.attributes.BlockSpacing;
import com.zenlevia.fdt.core.formatter.attributes.PrefixBlank;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IToken;

public class ListProcessor implements IModelPostProcessor {

	private final IFormatterPreference beforePreference;
	private final IFormatterPreference afterPreference;
	private final Class<?> listClass;
	private final Class<?> node;
	/**
	 * Compared to each token child's kind to find the closing token.
	 */
	private final int closeKind;

	public ListProcessor(IFormatterPreference beforePreference, IFormatterPreference afterPreference, Class<?> node, Class<?> listClass, int closeKind) {
		this.beforePreference = beforePreference;
		this.afterPreference = afterPreference;
		this.listClass = listClass;
		this.node = node;
		this.closeKind = closeKind;
	}
	
	public boolean isApplicable(Model model, Object source, Object parentNode) {
		if(node.isInstance(source)) {
			return true;
		}
		return false;
	}

	public void process(Model model, Object source, Object parent, IValueDistributor preferences) {
		// Holds the count from the most recent list child. The closing token reuses it, so it
		// stays 0 and the token gets EMPTY when no list child comes first.
		int childCount = 0;
		model.addAttribute(new BlockSpacing(PrefixBlank.EMPTY));
		for(Model child : model.getChildren()) {
			if(listClass.isInstance(child.getSource())) {
				// Counts the AST children of the list node itself, not the model's children.
				childCount = ((INode)child.getSource()).getChildCount();
				if(beforePreference.getValue(Boolean.class, preferences).booleanValue() && childCount > 0) {
					child.addAttribute(PrefixBlank.STANDARD);
				} else {
					child.addAttribute(PrefixBlank.EMPTY);
				}								
			}
			// Non-token children are skipped before the cast below.
			if(child.getSource() instanceof IToken)
			if(((IToken)child.getSource()).getKind() == closeKind) {
				if(afterPreference.getValue(Boolean.class, preferences).booleanValue() && childCount > 0) {
					child.addAttribute(PrefixBlank.STANDARD);
				} else {
					child.addAttribute(PrefixBlank.EMPTY);
				}				
			}
		}
	}

}
