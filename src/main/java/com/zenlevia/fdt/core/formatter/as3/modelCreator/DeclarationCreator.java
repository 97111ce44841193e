/*
 * Matches any source that is an instance of the configured node class and turns it into a block
 * marked with a comment barrier; the offset, parent and preferences are ignored.
 */
package com.zenlevia.fdt.core.formatter.as3.modelCreator;

import com.zenlevia.fdt.core.formatter.Block;
import com.zenlevia.fdt.core.formatter.IModelCreator;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.attributes.CommentBarrier;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;

public class DeclarationCreator implements IModelCreator
{

	private final Class<?> nodeClass;

	public DeclarationCreator(Class<?> nodeClass)
	{
		this.nodeClass = nodeClass;
	}

	public Model createModel(int offset, Object source, Object parent, IValueDistributor preferences)
	{
		Block block = new Block(source);
		block.addAttribute(CommentBarrier.STANDARD);
		return block;
	}

	
	public boolean isApplicable(Object source, Object parent)
	{
		// Subclasses of the configured class also match, because isInstance is used.
		return nodeClass.isInstance(source);
	}

}
