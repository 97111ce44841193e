/*
 * Builds the indented, wrapped block for the body of a declaration of a given class. It handles
 * two shapes: a statement list inside a block whose enclosing node matches, and a block whose
 * first child is an empty statement list, sitting directly under a matching parent. Each body
 * block carries a comment barrier, an indent controlled by the given preference and a wrap
 * requiring at least one line break.
 */
package com.zenlevia.fdt.core.formatter.as3.modelCreator;

import com.zenlevia.fdt.core.formatter.Block;
import com.zenlevia.fdt.core.formatter.IModelCreator;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.as3.AS3Indent;
import com.zenlevia.fdt.core.formatter.as3.AS3Wrap;
import com.zenlevia.fdt.core.formatter.attributes.CommentBarrier;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.mitator.fdt.core.dom.IBlock;
import com.mitator.fdt.core.dom.IStatementList;

public class BodyCreator implements IModelCreator
{

	public final Class<?> declarationClass;
	public final IFormatterPreference preference;
	/**
	 * When true, and BlankLinesEatEmptyLines is on, the wrap allows one line break more than the
	 * minimum (see AS3Wrap).
	 */
	private final boolean eatUpToOne;

	public BodyCreator(Class<?> declarationClass, IFormatterPreference preference)
	{
		this.declarationClass = declarationClass;
		this.preference = preference;
		eatUpToOne = false;
	}

	public BodyCreator(Class<?> declarationClass, IFormatterPreference preference,boolean eatUpToOne)
	{
		this.declarationClass = declarationClass;
		this.preference = preference;
		this.eatUpToOne = eatUpToOne;
	}

	public Model createModel(int offset, Object source, Object parent, IValueDistributor valueDistributor)
	{
		// An empty body arrives as the IBlock itself, so the indented block is nested in an outer
		// Block for that IBlock. A statement list gets the indented block directly.
		if(source instanceof IBlock){
			Block block = createBlock(source, valueDistributor);
			return new Block(source, block);
		}else{
			return createBlock(source, valueDistributor);
		}
	}

	
	private Block createBlock(Object source, IValueDistributor valueDistributor)
	{
		Block block = new Block(source);
		block.addAttribute(CommentBarrier.STANDARD);
		block.addAttribute(AS3Indent.createIndent(valueDistributor, preference));
		if(eatUpToOne)
		{
			block.addAttribute(AS3Wrap.createWrapEatUpToOne(valueDistributor));
		}
		else
		{
			block.addAttribute(AS3Wrap.createWrap(valueDistributor));
		}
		return block;
	}

	public boolean isApplicable(Object source, Object parent)
	{
		if(parent instanceof IBlock)
		{
			if(source instanceof IStatementList)
			{
				// The match is decided by the node enclosing the parent block, which is the
				// statement list's grandparent.
				return declarationClass.isInstance(((IBlock)parent).getNodeParent());
			}
		}
		else if(source instanceof IBlock && ((IBlock)source).getChild(0) instanceof IStatementList &&
				((IBlock)source).getChild(0).getChildCount() == 0)
		{
			// Here the empty block's own parent must be the declaration.
			return declarationClass.isInstance(parent);
		}
		return false;
	}

}
