package com.zenlevia.fdt.core.formatter.attributes;

import com.zenlevia.fdt.core.formatter.Block;
import com.zenlevia.fdt.core.formatter.Model;

import java.util.List;

/**
 * Pushes attributes down to the children of a block depending on the type of
 * their source: the first child of the given type gets the first attribute,
 * later ones of that type get all further attributes, and every other child
 * except the first one gets the other attribute.
 */
public class PushdownToSourceType implements IAttribute {
	private Class<?> sourceClass;
	private IAttribute firstAttribute;
	private IAttribute[] attributes;
	private final IAttribute otherAttribute;

	public PushdownToSourceType(Class<?> sourceClass, IAttribute firstAttribute,
			IAttribute otherAttribute, IAttribute... attributes) {
		this.sourceClass=sourceClass;
		this.firstAttribute=firstAttribute;
		this.attributes=attributes;
		this.otherAttribute = otherAttribute;
	}
	@Override
	public void addToAttributeList(List<IAttribute> attributes) {
		attributes.add(this);
	}

	@Override
	public void pushDownInto(Block block) {
		// i counts children whose source matches sourceClass, and j counts all others.
		int i=0;
		int j=0;
		for (Model child : block.getChildren()) {
			if (sourceClass.isInstance(child.getSource())) {
				if (i>0) {
					for (IAttribute attribute:attributes) {
						child.addAttribute(attribute);
					}
				} else {
					child.addAttribute(firstAttribute);
				}
				++i;
			} else {
				// j counts only non-matching children, so the first non-matching child is skipped
				// even when matching children come before it.
				if (j>0) {
					child.addAttribute(otherAttribute);
				}
				++j;
			}
		}
	}

}
