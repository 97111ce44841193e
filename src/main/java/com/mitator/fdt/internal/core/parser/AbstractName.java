/*
 * Name node whose text is cut at ".<" so that type arguments are dropped, as "Vector.<int>" gives
 * "Vector"; getShortName then keeps only what follows the last dot, so "flash.display.Sprite"
 * gives "Sprite".
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IName;

public class AbstractName extends SimpleNode implements IName {

	public AbstractName(int id) {
		super(id);
	}

	public AbstractName(AbstractParser p, int id) {
		super(p, id);
	}

	public String getName() {
		String name = getContent();
		if (name.contains(".<")) {
			name = name.substring(0, name.indexOf(".<"));
		}
		return name;
	}

	public String getShortName() {
		String name = getName();
		if (name.contains(".")) {
			return name.substring(name.lastIndexOf(".") + 1);
		}
		return name;
	}

	public String toString() {
		return super.toString() + " [" + getName() + "]";
	}
}
