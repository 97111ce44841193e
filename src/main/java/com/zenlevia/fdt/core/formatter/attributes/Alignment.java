/*
 * Both methods are empty, so adding this attribute changes no list and passes nothing to children.
 */
package com.zenlevia.fdt.core.formatter.attributes;

import com.zenlevia.fdt.core.formatter.Block;

import java.util.List;

public class Alignment implements IAttribute {

	@Override
	public void pushDownInto(Block block) {
	}
	
	@Override
	public void addToAttributeList(List<IAttribute> attributes) {
	}
}
