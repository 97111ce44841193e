/*
 * Claims tokens of one configured kind whose parent is of a configured class and gives each a Leaf
 * with PrefixNewline(0, 1) plus an indent drawn from the configured preference. Unlike the blank
 * creators, no preference decides whether these attributes are added; the preference only feeds
 * the indent.
 */
package com.zenlevia.fdt.core.formatter.as3.modelCreator;

import com.zenlevia.fdt.core.formatter.IModelCreator;
import com.zenlevia.fdt.core.formatter.Leaf;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.as3.AS3Indent;
import com.zenlevia.fdt.core.formatter.attributes.PrefixNewline;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.mitator.fdt.core.dom.IToken;

/**
 * Adds the "can wrap" behavior before a token of the given kind inside a node
 * of the given parent class.
 */
public class TokenCanWrapBeforeCreator implements IModelCreator {

	private final int kind;

	private final Class<?> parent;

	private final IFormatterPreference preference;

	public TokenCanWrapBeforeCreator(int kind, Class<?> parent, IFormatterPreference preference)
	{
		this.kind = kind;
		this.parent = parent;
		this.preference = preference;
	}

	public Model createModel(int startOffset, Object source, Object parent, IValueDistributor preferences)
	{
		Leaf leaf = new Leaf(startOffset, ((IToken) source).getImage(), source);
		// Every match gets the same PrefixNewline(0, 1); TokenWrapBeforeCreator uses (1, 1) and
		// (0, 0) for its two cases.
		leaf.addAttribute(new PrefixNewline(0, 1));
		// The indent preference is the one fixed at construction, not one chosen per token.
		leaf.addAttribute(AS3Indent.createIndent(preferences,preference));
		return leaf;
	}

	public boolean isApplicable(Object source, Object parentNode)
	{
		if (source instanceof IToken)
		{
			IToken token = (IToken) source;
			if (token.getKind() == this.kind && this.parent.isInstance(parentNode))
			{
				return true;
			}
		}
		return false;
	}

}
