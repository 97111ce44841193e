/*
 * A single marker instance, from a private constructor, that is added to a list only when absent,
 * so a list holds it at most once. The header processors test for it with `contains`.
 */
package com.zenlevia.fdt.core.formatter.attributes;

import com.zenlevia.fdt.core.formatter.Block;

import java.util.List;

/**
 * Marks a model element as a comment.
 */
public class Comment implements IAttribute {

	public static final Comment STANDARD = new Comment();

	private Comment() {
	}

	@Override
	public void addToAttributeList(List<IAttribute> attributes) {
		if (!attributes.contains(STANDARD))
			attributes.add(STANDARD);

	}

	@Override
	public void pushDownInto(Block block) {
	}

}
