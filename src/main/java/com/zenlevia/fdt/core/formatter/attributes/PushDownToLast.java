/*
 * Attribute wrapper that, when pushed down, adds the wrapped attribute only to a block's last
 * child; in attribute lists it is appended unmerged.
 */
package com.zenlevia.fdt.core.formatter.attributes;

import com.zenlevia.fdt.core.formatter.Block;
import com.zenlevia.fdt.core.formatter.Model;

import java.util.List;

public class PushDownToLast implements IAttribute {

	private final IAttribute attribute;

	public PushDownToLast(IAttribute attribute) {
		this.attribute=attribute;
	} 

	public void addToAttributeList(List<IAttribute> attributes) {
		attributes.add(this);
	}

	public void pushDownInto(Block block) {
		List<Model> children = block.getChildren();
		// Requires at least one child, since size()-1 picks the final one.
		children.get(children.size()-1).addAttribute(attribute);
	}

}
