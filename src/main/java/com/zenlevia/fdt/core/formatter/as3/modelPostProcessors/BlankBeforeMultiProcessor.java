/*
 * Sets a STANDARD or EMPTY blank prefix on a node of a given class under a parent of a given
 * class. It acts only when the token just before the node inside the parent has one of the
 * configured kinds. isApplicable locates that token through the parent's child list. process then
 * reads an optional boolean preference.
 */
package com.zenlevia.fdt.core.formatter.as3.modelPostProcessors;

import com.zenlevia.fdt.core.formatter.IModelPostProcessor;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.attributes.PrefixBlank;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IToken;

public class BlankBeforeMultiProcessor implements IModelPostProcessor {

	/**
	 * May be null; process then always adds the STANDARD prefix.
	 */
	private final IFormatterPreference preference;
	private final Class<?> parent;
	private final Class<?> node;
	private final int[] tokenKinds;

	public BlankBeforeMultiProcessor(IFormatterPreference preference, Class<?> node, Class<?> parent, int... someKinds) {
		this.preference = preference;
		this.parent = parent;
		this.node = node;
		// Kept as passed. With no kinds given the loop below never matches, so isApplicable is
		// always false.
		this.tokenKinds = someKinds;
	}
	
	public boolean isApplicable(Model model, Object source, Object parentNode) {
		if(node.isInstance(source) && parent.isInstance(parentNode)) {
			INode parentINode = (INode) parentNode;
			int childNumber = parentINode.getChildNumber((INode) source);
			IToken last = null; 
			if(childNumber > 0) {
				// For a later child, this is the token after the previous sibling's last token,
				// i.e. the token lying between the two siblings.
				last = parentINode.getChild(childNumber - 1).getLast().getNext();
			} else {
				// For the first child, a leading token exists only if the parent starts before its
				// first child. In that case the parent's first token is used. If both start at the
				// same token, last stays null and the result is false.
				if(parentINode.getChild(0).getFirst() != parentINode.getFirst()) {
					last = parentINode.getFirst();
				}
			}
			if(last != null) {
				int kind = last.getKind();
				// Any single match is enough. For example, kinds {A, B} with a token of kind B
				// returns true.
				for(int tokenKind : tokenKinds) {
					if(kind == tokenKind) {
						return true;	
					}					
				}
			}				
		}
		return false;
	}

	public void process(Model model, Object source, Object parent, IValueDistributor preferences) {
		// The null check comes first, so a missing preference yields STANDARD without being
		// dereferenced.
		if(preference == null || preference.getValue(Boolean.class, preferences).booleanValue()) {
			model.addAttribute(PrefixBlank.STANDARD);
		} else {
			model.addAttribute(PrefixBlank.EMPTY);
		}
	}

}
