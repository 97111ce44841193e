/*
 * A prefix that carries a minimum line count, passed to a block's first child through
 * `Prefix.pushDownInto`. It is appended to a list without replacing other entries. Equality and
 * hash code depend only on `lines`, so two instances with the same count are equal.
 */
package com.zenlevia.fdt.core.formatter.attributes;

import java.util.List;

public class AtLeastNewLines extends Prefix {

	private int lines;

	public AtLeastNewLines(int lines) {
		this.lines = lines;
	}


	@Override
	public void addToAttributeList(List<IAttribute> attributes) {
		attributes.add(this);
	}


	public int getLines() {
		return lines;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + lines;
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
		AtLeastNewLines other = (AtLeastNewLines) obj;
		if (lines != other.lines)
			return false;
		return true;
	}
}
