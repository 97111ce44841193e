/*
 * A node for an XML attribute value with no behaviour beyond SimpleNode's constructors.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IXMLAttributeValue;

public class ASTXMLAttributeValue extends SimpleNode implements
		IXMLAttributeValue {
	public ASTXMLAttributeValue(int id) {
		super(id);
	}

	public ASTXMLAttributeValue(AbstractParser p, int id) {
		super(p, id);
	}
}
