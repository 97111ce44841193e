/*
 * Parse-tree node for a default XML namespace statement; it is an IStatement but adds no behaviour
 * beyond SimpleNode.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IStatement;

/**
 * The ASTDefaultXMLNamespaceStatement Node
 */
public class ASTDefaultXMLNamespaceStatement extends SimpleNode implements
		IStatement {

	public ASTDefaultXMLNamespaceStatement(int id) {
		super(id);
	}

	public ASTDefaultXMLNamespaceStatement(AbstractParser p, int id) {
		super(p, id);
	}

}
