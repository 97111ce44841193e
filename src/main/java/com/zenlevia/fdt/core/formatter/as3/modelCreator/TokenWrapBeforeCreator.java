/*
 * Emits a token of a configured kind under a configured parent class as a Leaf and picks its
 * prefix from a boolean preference and the shape of the parent. When the preference is false and
 * the parent's first child is an IBlock, the leaf gets PrefixNewline(0, 0) plus a standard blank;
 * every other case gets PrefixNewline(1, 1).
 */
package com.zenlevia.fdt.core.formatter.as3.modelCreator;

import com.zenlevia.fdt.core.formatter.IModelCreator;
import com.zenlevia.fdt.core.formatter.Leaf;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.attributes.PrefixBlank;
import com.zenlevia.fdt.core.formatter.attributes.PrefixNewline;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.mitator.fdt.core.dom.IBlock;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IToken;

public class TokenWrapBeforeCreator implements IModelCreator {

	private final int kind;
	private final IFormatterPreference preference;
	private final Class<?> parent;

	public TokenWrapBeforeCreator(int tokenKind,IFormatterPreference preference, Class<?> parent)
	{
		this.kind = tokenKind;
		this.preference = preference;
		this.parent = parent;
	}

	public Model createModel(int startOffset, Object source, Object parent, IValueDistributor preferences) {
		Leaf leaf = new Leaf(startOffset, ((IToken) source).getImage(), source);
		// The preference is read first, so the INode cast and getChild(0) run only when it is
		// false. Both conditions are needed for the first branch: preference true with a block
		// first child, or false with a non-block first child, both take the else branch.
		if(!preference.getValue(Boolean.class, preferences)&&((INode) parent).getChild(0) instanceof IBlock){
			leaf.addAttribute(new PrefixNewline(0, 0));
			leaf.addAttribute(PrefixBlank.STANDARD);
		} else {
			leaf.addAttribute(new PrefixNewline(1, 1));
		}
		return leaf;
	}

	public boolean isApplicable(Object source, Object parentNode) {
		if (source instanceof IToken) {
			IToken token = (IToken) source;
			if (token.getKind() == this.kind
					&& this.parent.isInstance(parentNode)) {
				return true;
			}
		}
		return false;
	}
}
