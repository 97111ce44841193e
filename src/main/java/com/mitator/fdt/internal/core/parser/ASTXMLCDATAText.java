/*
 * A node for the text inside an XML CDATA section, adding only constructors.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IXMLCDATAText;

public class ASTXMLCDATAText extends SimpleNode implements IXMLCDATAText {
	public ASTXMLCDATAText(int id) {
		super(id);
	}

	public ASTXMLCDATAText(AbstractParser p, int id) {
		super(p, id);
	}
}
