/*
 * A node for an XML CDATA tag with no behaviour beyond SimpleNode's constructors.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IXMLCDATATag;

public class ASTXMLCDATATag extends SimpleNode implements IXMLCDATATag {
	public ASTXMLCDATATag(int id) {
		super(id);
	}

	public ASTXMLCDATATag(AbstractParser p, int id) {
		super(p, id);
	}
}
