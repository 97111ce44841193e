/*
 * Attribute carrying an alignment id and width. When added to a list, it reports the width under
 * its id to each PrefixAlignmentBlank already there. When pushed down, it adds itself to every
 * child of the block.
 */
package com.zenlevia.fdt.core.formatter.mxml;

import com.zenlevia.fdt.core.formatter.Block;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.attributes.IAttribute;

import java.util.List;

public class AlignmentWidth implements IAttribute {
	private final int id;
	public int width;
	public AlignmentWidth(int id, int width) {
		this.id=id;
		this.width=width;
	}
	public void addToAttributeList(List<IAttribute> attributes) {
		// Appended before the scan, so the loop also meets this instance, but only
		// PrefixAlignmentBlank entries are updated.
		attributes.add(this);
		for (IAttribute attribute:attributes) {
			if (attribute instanceof PrefixAlignmentBlank) {
				PrefixAlignmentBlank p=(PrefixAlignmentBlank)attribute;
				p.setMaximumWidth(id, width);
			}
		}
	}
	public void pushDownInto(Block block) {
		for (Model child: block.getChildren()) {
			child.addAttribute(this);
		}
	}
	public int getWidth() {
		return width;
	}
}
