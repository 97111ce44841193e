/*
 * Behaves like the single-kind token blank creator but accepts a set of token kinds: a token
 * matches when its parent is an instance of the configured class and its kind equals any listed
 * kind. The boolean preference then picks a standard or empty blank before the Leaf.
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
public class TokenBlankBeforeMultiCreator implements IModelCreator {

	private final int[] kinds;

	private final IFormatterPreference preference;

	private final Class<?> parent;

	/**
	 * Kinds are the trailing varargs and the array is stored as given; an array passed explicitly
	 * and changed later alters matching. With no kinds the array is empty and isApplicable never
	 * matches.
	 */
	public TokenBlankBeforeMultiCreator(IFormatterPreference preference, Class<?> parent, int... kind)
	{
		this.kinds = kind;
		this.preference = preference;
		this.parent = parent;
	}

	public Model createModel(int startOffset, Object source, Object parent, IValueDistributor preferences)
	{
		Leaf leaf = new Leaf(startOffset, ((IToken) source).getImage(), source);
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
			// The parent check runs once before the kind loop. Example: with kinds {A, B}, a token
			// of kind B under the right parent returns true on the second iteration.
			if (this.parent.isInstance(parentNode))
			{
				for (final int kind : kinds)
				{
					if (token.getKind() == kind)
					{
						return true;
					}
				}
			}
		}
		return false;
	}
}
