/*
 * Gives a bare statement that sits at one fixed child position of a chosen declaration node its
 * own Block, with a blank prefix, a wrap prefix and an indent from the configured preference.
 * isApplicable checks the statement kind, the parent class and the child index; createModel only
 * builds the attributes.
 */
package com.zenlevia.fdt.core.formatter.as3.modelCreator;

import com.zenlevia.fdt.core.formatter.Block;
import com.zenlevia.fdt.core.formatter.IModelCreator;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.as3.AS3Indent;
import com.zenlevia.fdt.core.formatter.as3.AS3Wrap;
import com.zenlevia.fdt.core.formatter.attributes.PrefixBlankNotAtLineEnd;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.mitator.fdt.core.dom.IBlock;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IStatement;

/**
 * This creator handles cases where a Statement may not have Blocks
 */
public class MonoStatementCreator implements IModelCreator {

	public final Class<?> declarationClass;

	public final IFormatterPreference preference;

	/**
	 * Child index the statement must occupy in the parent; a negative value means the last child.
	 */
	private final int child;

	public MonoStatementCreator(Class<?> declarationClass, IFormatterPreference preference, int child)
	{
		this.declarationClass = declarationClass;
		this.preference = preference;
		this.child = child;
	}

	public Model createModel(int startOffset, Object source, Object parent, IValueDistributor preferences)
	{
		Block block = new Block(source);
		block.addAttribute(new PrefixBlankNotAtLineEnd(1));
		block.addAttribute(AS3Wrap.createWrapPrefix(preferences, 0, 1, 0));
		block.addAttribute(AS3Indent.createIndent(preferences, preference));
		return block;
	}

	public boolean isApplicable(Object source, Object parent)
	{
		// IBlock is excluded, so only statements without braces match.
		if (source instanceof IStatement && !(source instanceof IBlock))
		{
			if (this.declarationClass.isInstance(parent))
			{
				INode parentNode = (INode) parent;
				int index = this.child;
				// Example: child -1 with a parent of 3 children resolves to index 2; an empty
				// parent resolves to -1, which the range check below rejects.
				if (this.child < 0)
				{
					index = parentNode.getChildCount() - 1;
				}
				if (index >= 0 && parentNode.getChildCount() > index)
				{
					// Identity comparison: the source must be that exact child object, not an
					// equal one.
					if (parentNode.getChild(index) == source)
					{
						return true;
					}
				}
			}
		}
		return false;
	}
}
