/*
 * Single-kind form of the token test in BlankBeforeMultiProcessor. It matches a node of the given
 * class under a parent of the given class only when the token just before the node inside the
 * parent has kind tokenKind. On a match, process sets a STANDARD or EMPTY prefix from a required
 * boolean preference.
 */
package com.zenlevia.fdt.core.formatter.as3.modelPostProcessors;

import com.zenlevia.fdt.core.formatter.IModelPostProcessor;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.attributes.PrefixBlank;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IToken;

public class BlankBeforeProcessor implements IModelPostProcessor {

	private final IFormatterPreference preference;
	private final Class<?> parent;
	private final Class<?> node;
	/**
	 * Compared with ==, so exactly one token kind is accepted.
	 */
	private final int tokenKind;

	public BlankBeforeProcessor(IFormatterPreference preference, Class<?> node, Class<?> parent, int kind) {
		this.preference = preference;
		this.parent = parent;
		this.node = node;
		this.tokenKind = kind;
	}
	
	public boolean isApplicable(Model model, Object source, Object parentNode) {
		if(node.isInstance(source) && parent.isInstance(parentNode)) {
			INode parentINode = (INode) parentNode;
			int childNumber = parentINode.getChildNumber((INode) source);
			IToken last = null; 
			if(childNumber > 0) {
				// The token right after the previous sibling's last token, i.e. the separator
				// between the two siblings.
				last = parentINode.getChild(childNumber - 1).getLast().getNext();
			} else {
				// The first child has a leading token only when the parent begins before it.
				// Otherwise last stays null and the node is not matched.
				if(parentINode.getFirst() != parentINode.getChild(0).getFirst()) {
					last = parentINode.getFirst();
				}
			}
			if(last != null) {
				int kind = last.getKind();
				if(kind == tokenKind) {
					return true;	
				}
			}				
		}
		return false;
	}

	public void process(Model model, Object source, Object parent, IValueDistributor preferences) {
		// There is no null check here, so the preference given to the constructor must be
		// non-null.
		if(preference.getValue(Boolean.class, preferences).booleanValue()) {
			model.addAttribute(PrefixBlank.STANDARD);
		} else {
			model.addAttribute(PrefixBlank.EMPTY);
		}
	}

}
