/*
 * Syntax-tree node for an interface body, with no behavior beyond the base node.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IInterfaceBody;

public class ASTInterfaceBody extends SimpleNode implements IInterfaceBody {

	public ASTInterfaceBody(int id) {
		super(id);
	}

	public ASTInterfaceBody(AbstractParser p, int id) {
		super(p, id);
	}

}
