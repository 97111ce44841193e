/*
 * A single marker instance, from a private constructor, added to a list at most once. It has no
 * push-down effect.
 */
package com.zenlevia.fdt.core.formatter.attributes;

import com.zenlevia.fdt.core.formatter.Block;

import java.util.List;

public class CommentBarrier implements IAttribute {

	public static final CommentBarrier STANDARD = new CommentBarrier();

	private CommentBarrier() {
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
