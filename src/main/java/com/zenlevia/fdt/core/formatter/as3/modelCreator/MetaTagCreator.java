/*
 * Wraps any node of the class given at construction in a plain Block carrying only the standard
 * comment barrier, so that class alone decides which nodes this creator claims.
 */
package com.zenlevia.fdt.core.formatter.as3.modelCreator;

import com.zenlevia.fdt.core.formatter.Block;
import com.zenlevia.fdt.core.formatter.IModelCreator;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.attributes.CommentBarrier;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;

public class MetaTagCreator implements IModelCreator {

	/**
	 * Tested with isInstance, so subclasses and implementers match as well; a null value makes
	 * isApplicable throw.
	 */
	private final Class<?> nodeClass;

	public MetaTagCreator(Class<?> nodeClass)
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
		return nodeClass.isInstance(source);
	}
}
