/*
 * Matches a token of one configured kind whose direct parent is of a configured class, and emits
 * it as a Leaf holding the token image. The boolean preference is read on each createModel call
 * and picks PrefixBlank.STANDARD or PrefixBlank.EMPTY, so one instance follows preference changes
 * between formatting runs.
 */
package com.zenlevia.fdt.core.formatter.as3.modelCreator;

import com.zenlevia.fdt.core.formatter.IModelCreator;
import com.zenlevia.fdt.core.formatter.Leaf;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.attributes.PrefixBlank;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.mitator.fdt.core.dom.IToken;

/**
 * A Token could have a blank before or not depending on the distributed
 * IFormatterPreference. The node parent must be instance of a specified class.
 */
public class TokenBlankBeforeCreator implements IModelCreator {

	/**
	 * Token kind compared against IToken.getKind in isApplicable.
	 */
	private final int kind;

	private final IFormatterPreference preference;

	/**
	 * Class the token's direct parent must be an instance of.
	 */
	private final Class<?> parent;

	public TokenBlankBeforeCreator(int tokenKind, IFormatterPreference preference, Class<?> parent)
	{
		this.kind = tokenKind;
		this.preference = preference;
		this.parent = parent;
	}

	public Model createModel(int startOffset, Object source, Object parent, IValueDistributor preferences)
	{
		Leaf leaf = new Leaf(startOffset, ((IToken) source).getImage(), source);
		// The Boolean result is unboxed here, so a preference yielding null would throw
		// NullPointerException.
		if (preference.getValue(Boolean.class, preferences))
		{
			leaf.addAttribute(PrefixBlank.STANDARD);
		} else
		{
			leaf.addAttribute(PrefixBlank.EMPTY);
		}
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
