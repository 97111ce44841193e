/*
 * A marker that is added to a list at most once. Whichever instance is added, the list receives
 * `STANDARD`. `pushDownInto` gives the same instance to every child, not just the first.
 */
package com.zenlevia.fdt.core.formatter.attributes;

import com.zenlevia.fdt.core.formatter.Block;
import com.zenlevia.fdt.core.formatter.Model;

import java.util.List;

/**
 * Indicates that a block's children should not introduce indents.
 */
public class NoIndent implements IAttribute {

	public static final NoIndent STANDARD = new NoIndent();

	@Override
	public void addToAttributeList(List<IAttribute> attributes) {
		if (!attributes.contains(STANDARD))
			attributes.add(STANDARD);

	}

	@Override
	public void pushDownInto(Block block) {
		for (Model child : block.getChildren()) {
			child.addAttribute(this);
		}
	}
}
