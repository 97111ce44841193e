/*
 * Include name node whose name and short name are both its raw source content.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IIncludeName;

public class ASTIncludeName extends SimpleNode implements IIncludeName {

	public ASTIncludeName(int id) {
		super(id);
	}

	public ASTIncludeName(AbstractParser p, int id) {
		super(p, id);
	}

	public String getName() {
		return getContent();
	}

	public String getShortName() {
		return getContent();
	}

}
