/*
 * Attribute wrapper that gives the wrapped attribute to one child of a block, counted back from
 * the last child.
 */
package com.zenlevia.fdt.core.formatter.attributes;

import com.zenlevia.fdt.core.formatter.Block;
import com.zenlevia.fdt.core.formatter.Model;

import java.util.List;

public class PushDownTo implements IAttribute {

	private final IAttribute attribute;
	private final int position;

	public PushDownTo(IAttribute attribute, int position) {
		this.attribute=attribute;
		this.position = position;
	}

	public void addToAttributeList(List<IAttribute> attributes) {
		attributes.add(this);
	}

	public void pushDownInto(Block block)  {
		List<Model> children = block.getChildren();
		// Position 0 picks the last child; with 4 children and position 1 the index is 4-1-1=2,
		// the third child.
		children.get(children.size()-1-position).addAttribute(attribute);
	}

}
