/*
 * Holds attributes back until the text reaches a column. `pushDownInto` puts this attribute on a
 * block's first child only. When `checkActivation` sees that a leaf's text would end at or beyond
 * `column`, it removes itself from the leaf and adds each of the held attributes.
 */
package com.zenlevia.fdt.core.formatter.attributes;

import com.zenlevia.fdt.core.formatter.Block;
import com.zenlevia.fdt.core.formatter.Leaf;
import com.zenlevia.fdt.core.formatter.Model;

import java.util.List;

public class ColumnActivation implements IAttribute {

	int column;
	IAttribute[] attributesToActivate;

	public ColumnActivation(int column, IAttribute... attributesToActivate) {
		this.column = column;
		this.attributesToActivate = attributesToActivate;
	}

	@Override
	public void addToAttributeList(List<IAttribute> attributes) {
		attributes.add(this);
	}

	@Override
	public void pushDownInto(Block block) {
		// Only the first child receives this attribute.
		for (Model child : block.getChildren()) {
			child.addAttribute(this);
			return;
		}
	}

	public boolean checkActivation(int currentColumn, Leaf leaf) {
		// With `column` 80 and `currentColumn` 75, a 5-character text gives 80 >= 80 and
		// activates, while a 4-character text gives 79 and returns false with nothing changed.
		if (currentColumn + leaf.getText().length() >= column) {
			leaf.getAttributes().remove(this);
			for (IAttribute attribute : attributesToActivate) {
				leaf.addAttribute(attribute);
			}
			return true;
		}
		return false;
	}
}
