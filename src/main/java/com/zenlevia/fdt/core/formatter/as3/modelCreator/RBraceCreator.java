/*
 * Turns a closing-brace token into a Leaf with a wrap prefix, but only when the brace closes an
 * IBlock whose own node parent is of the class given at construction. The leaf text is the token
 * image, placed at the start offset handed in by the caller.
 */
package com.zenlevia.fdt.core.formatter.as3.modelCreator;

import com.zenlevia.fdt.core.formatter.IModelCreator;
import com.zenlevia.fdt.core.formatter.Leaf;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.as3.AS3Wrap;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.mitator.fdt.core.dom.IBlock;
import com.mitator.fdt.core.dom.IToken;
import com.mitator.fdt.internal.core.parser.AS3ParserConstants;

/**
 * A '}' which ends a Block inside a {@code parentClass} gets a wrap prefix.
 */
public class RBraceCreator implements IModelCreator {

	public final Class<?> parentClass;

	public RBraceCreator(Class<?> parentClass)
	{
		this.parentClass = parentClass;
	}

	public Model createModel(int startOffset, Object source, Object parent, IValueDistributor preferences)
	{
		Leaf leaf = new Leaf(startOffset, ((IToken) source).getImage(), source);
		leaf.addAttribute(AS3Wrap.createWrapPrefix(preferences, 1, 0));
		return leaf;
	}

	public boolean isApplicable(Object source, Object parent)
	{
		if (source instanceof IToken)
		{
			IToken token = (IToken) source;
			// Both the RBRACE kind and an IBlock parent are required; any other parent returns
			// false. Only the block's direct node parent is tested, so a brace of a block nested
			// one level deeper does not match.
			if (token.getKind() == AS3ParserConstants.RBRACE && parent instanceof IBlock)
			{
				// test if parent parent is parent class
				return parentClass.isInstance(((IBlock) parent).getNodeParent());
			}
		}
		return false;
	}
}
