/*
 * An XML literal node that reports itself as typed. Its type is always the universal type of the
 * top-level class XML, resolved through the root's build context, and its type binding comes from
 * that type.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IXMLNode;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;

public class ASTXMLNode extends SimpleNode implements IXMLNode {
	public ASTXMLNode(int id) {
		super(id);
	}

	public ASTXMLNode(AbstractParser p, int id) {
		super(p, id);
	}

	public Type getType() {
		return Type.getUniversalType(getTopLevelClassBinding("XML"),
				getRoot().getBuildContext());
	}

	public Binding getTypeBinding() {
		return getType().getBinding();
	}

	public boolean isTyped() {
		return true;
	}
}
