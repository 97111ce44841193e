/*
 * A node for plain text inside XML, adding only constructors to SimpleNode.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IXMLText;

public class ASTXMLText extends SimpleNode implements IXMLText {
	public ASTXMLText(int id) {
		super(id);
	}

	public ASTXMLText(AbstractParser p, int id) {
		super(p, id);
	}
}
