/*
 * Bundles several attributes into one. Adding the bundle to a list adds each member through the
 * member's own `addToAttributeList`, in array order, so the bundle itself never appears in the
 * list. Nothing is pushed down. Equality compares the arrays element by element.
 */
package com.zenlevia.fdt.core.formatter.attributes;

import com.zenlevia.fdt.core.formatter.Block;

import java.util.Arrays;
import java.util.List;

public class CombineAttributes implements IAttribute {

	IAttribute[] attributes;

	public CombineAttributes(IAttribute... attributes) {
		this.attributes = attributes;
	}

	@Override
	public void addToAttributeList(List<IAttribute> attributes) {
		for (IAttribute attribute : this.attributes) {
			attribute.addToAttributeList(attributes);
		}
	}

	@Override
	public void pushDownInto(Block block) {
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(attributes);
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
		CombineAttributes other = (CombineAttributes) obj;
		if (!Arrays.equals(attributes, other.attributes))
			return false;
		return true;
	}

}
