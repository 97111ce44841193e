package com.zenlevia.fdt.core.formatter.attributes;

import com.zenlevia.fdt.core.formatter.Block;
import com.zenlevia.fdt.core.formatter.Leaf;

import java.util.List;

/**
 * Hands the wrapped attribute to the first leaf after the block, for example the spacing that
 * must follow a group of imports or a tag. At the end of the model there is no such leaf, and the
 * attribute is dropped.
 */
public class PushToNext implements IAttribute {

	private final IAttribute attribute;

	public PushToNext(IAttribute attribute) {
		this.attribute = attribute;
	}

	@Override
	public void addToAttributeList(List<IAttribute> attributes) {
		attributes.add(this);
	}

	@Override
	public void pushDownInto(Block block) {
		Leaf next = block.getLeafSucessor();
		if (next != null) {
			next.addAttribute(attribute);
		}
	}
}
