/*
 * On entering each block, lets every attribute of that block push itself into it; parents are
 * entered before children, and leaves and block exits are ignored.
 */
package com.zenlevia.fdt.core.formatter;

import com.zenlevia.fdt.core.formatter.attributes.IAttribute;

import java.util.List;

public class AttributePushDownVisitor implements IModelVisitor{

	public void enterBlock(Block block) {
		List<IAttribute> attributes = block.getAttributes();
		for (IAttribute attribute : attributes) {
			attribute.pushDownInto(block);
		}
		
	}

	public void leaveBlock(Block model) {
		
	}

	public void visitLeaf(Leaf leaf) {
		
	}

}
