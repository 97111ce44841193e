/*
 * Matches a token of a configured kind under a configured parent class only when it is the token
 * right after one given child of that parent and that child has at least one child of its own. The
 * boolean preference then picks a standard or empty blank before the token's Leaf.
 */
package com.zenlevia.fdt.core.formatter.as3.modelCreator;

import com.zenlevia.fdt.core.formatter.IModelCreator;
import com.zenlevia.fdt.core.formatter.Leaf;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.attributes.PrefixBlank;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IToken;

public class TokenBlankBeforeTokenAfterChildWithChildrenCreator implements IModelCreator {

	private final int kind;

	private final IFormatterPreference preference;

	private final Class<?> parent;

	private final Class<?> childClass;

	/**
	 * Zero-based index of the parent's child that the token must follow.
	 */
	private final int childNumber;

	public TokenBlankBeforeTokenAfterChildWithChildrenCreator(int kind, IFormatterPreference preference, Class<?> parent,
			int childNumber, Class<?> childClass)
	{
		this.kind = kind;
		this.preference = preference;
		this.parent = parent;
		this.childNumber = childNumber;
		this.childClass = childClass;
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
			if (token.getKind() == this.kind && this.parent.isInstance(parentNode))
			{
				INode parent = (INode)parentNode;
				// This bounds check guards getChild: with childNumber 1, a parent with one child
				// returns false.
				if(parent.getChildCount()>childNumber){
					// The token must be the exact object returned by getNext on the child's
					// getLast(), compared by identity.
					if (parent.getChild(childNumber).getLast().getNext()==source){
						INode childNode = parent.getChild(childNumber);
						// A child with getChildCount 0 does not qualify, so the token then gets no
						// model from this creator.
						if(childNode.getChildCount()>0){
							return true;
						}
					}
				}
			}
		}
		return false;
	}
}
