/*
 * Virtual tree node holding its children in insertion order; adding an equal child again is
 * ignored, and getChildren returns a new array.
 */
package com.mitator.fdt.internal.ui.views.flashExplorer;

import java.util.ArrayList;
import java.util.List;

public class VirtualFolder<E> extends VirtualNode<E> {
	protected List<E> children = new ArrayList<E>();

	public void addChild(E child) {
		if(!children.contains(child)) {
			children.add(child);
		}
	}

	@Override
	public Object[] getChildren() {
		return children.toArray();
	}

	
}
