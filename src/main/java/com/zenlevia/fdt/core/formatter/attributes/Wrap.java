/*
 * Attribute that puts a block's children on separate lines by giving every child after the first
 * the same PrefixNewline. By default that PrefixNewline asks for at least one newline, with no
 * upper bound.
 */
package com.zenlevia.fdt.core.formatter.attributes;

import com.zenlevia.fdt.core.formatter.Block;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;

import java.util.List;

public class Wrap implements IAttribute {

	public final PrefixNewline prefixNewline;

	public Wrap(IValueDistributor preferences) {
		// Builds the default range of one to Integer.MAX_VALUE newlines.
		this(new PrefixNewline(1, Integer.MAX_VALUE));
	}
	public Wrap(PrefixNewline prefixNewline) {
		this.prefixNewline=prefixNewline;
	}
	public PrefixNewline getWrap() {
		return prefixNewline;
	}
	public void pushDownInto(Block block) {
		Model previousChild=null;
		for (Model child : block.getChildren()) {
			if (previousChild!=null) {
				// The first child gets nothing, so a block's opening element is not pushed onto a
				// new line.
				child.addAttribute(prefixNewline);
			}
			previousChild=child;
		}
	}
	public void addToAttributeList(List<IAttribute> attributes) {
		attributes.add(this);
	}
	/**
	 * Hash and equality delegate to PrefixNewline, so two wraps with the same min and max are
	 * equal whatever their priority.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((prefixNewline == null) ? 0 : prefixNewline.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Wrap other = (Wrap) obj;
		if (prefixNewline == null) {
			if (other.prefixNewline != null)
				return false;
		} else if (!prefixNewline.equals(other.prefixNewline))
			return false;
		return true;
	}
}
