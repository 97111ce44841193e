package com.zenlevia.fdt.core.formatter;

/**
 * {@link IModelVisitor}s can be used to walk the {@link Model}s.
 * 
 */
public interface IModelVisitor {
	/**
	 * Block.accept calls enterBlock, then visits each child, then calls leaveBlock.
	 */
	void visitLeaf(Leaf leaf);
	void enterBlock(Block model);
	void leaveBlock(Block model);
}
