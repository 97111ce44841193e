/*
 * Both methods are empty, so adding it leaves a list unchanged and nothing reaches children.
 * `STANDARD` is a shared instance.
 */
package com.zenlevia.fdt.core.formatter.attributes;

import com.zenlevia.fdt.core.formatter.Block;

import java.util.List;

/**
 * An attribute that has no effect.
 */
public class NullAttribute implements IAttribute {

	public static final NullAttribute STANDARD = new NullAttribute();

	@Override
	public void addToAttributeList(List<IAttribute> attributes) {
		
	}

	@Override
	public void pushDownInto(Block block) {
	}
}
