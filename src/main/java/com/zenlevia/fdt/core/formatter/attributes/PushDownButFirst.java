/*
 * Attribute wrapper that, when pushed into a block, adds the wrapped attribute to every child
 * except the first; in an attribute list it is appended as is and never merged.
 */
package com.zenlevia.fdt.core.formatter.attributes;

import com.zenlevia.fdt.core.formatter.Block;
import com.zenlevia.fdt.core.formatter.Model;

import java.util.List;

public class PushDownButFirst implements IAttribute {

	private final IAttribute attribute;

	public PushDownButFirst(IAttribute attribute) {
		this.attribute = attribute;
	}
	public void addToAttributeList(List<IAttribute> attributes) {
		attributes.add(this);
	}
	public void pushDownInto(Block block) {
		boolean notFirst=false;
		for (Model child : block.getChildren()) {
			if (notFirst) {
			child.addAttribute(attribute);
			}
			notFirst=true;
		}
	}
}
