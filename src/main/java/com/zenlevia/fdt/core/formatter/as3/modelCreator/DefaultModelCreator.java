/*
 * Fallback creator that accepts every source. Tokens become leaves carrying their offset and
 * image, and any other node becomes a Block with no attributes.
 */
package com.zenlevia.fdt.core.formatter.as3.modelCreator;

import com.zenlevia.fdt.core.formatter.Block;
import com.zenlevia.fdt.core.formatter.IModelCreator;
import com.zenlevia.fdt.core.formatter.Leaf;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.mitator.fdt.core.dom.IToken;

public class DefaultModelCreator implements IModelCreator
{

	public Model createModel(int offset, Object source, Object parent, IValueDistributor preferences)
	{
		if(source instanceof IToken)
		{
			return new Leaf(offset, ((IToken)source).getImage(), source);
		}
		else
		{
			return new Block(source);
		}
	}

	public boolean isApplicable(Object source, Object parent)
	{
		// Always true, so a more specific creator only takes effect if it is checked before this
		// one.
		return true;
	}
	
}
