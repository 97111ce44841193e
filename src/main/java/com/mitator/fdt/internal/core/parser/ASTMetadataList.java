/*
 * Parse-tree node for a list of metadata entries, whose getEntries exposes the node's children in
 * order as IComponentSetup objects.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IComponentSetup;
import com.mitator.fdt.core.dom.IMetadataList;

import java.util.ArrayList;
import java.util.List;

/**
 * This node represents a list of Metadata components. Example:
 * [Event(name="todo")] [Display(label="aLabel")]
 */
public class ASTMetadataList extends SimpleNode implements IMetadataList {

	public ASTMetadataList(int i) {
		super(i);
	}

	public ASTMetadataList(AbstractParser p, int i) {
		super(p, i);
	}

	public List<IComponentSetup> getEntries() {
		// A new list is built on every call, so changing it leaves the children untouched; an
		// empty node gives an empty list.
		List<IComponentSetup> result = new ArrayList<IComponentSetup>();
		for (int n = 0; n < getChildCount(); n++) {
			// This cast assumes every child implements IComponentSetup; any other child throws
			// ClassCastException.
			result.add((IComponentSetup) getChild(n));
		}
		return result;
	}
}
