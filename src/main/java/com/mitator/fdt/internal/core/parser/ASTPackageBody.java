/*
 * Package body node of the syntax tree; it adds no behaviour beyond the base node.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IPackageBody;

public class ASTPackageBody extends SimpleNode implements IPackageBody {
	public ASTPackageBody(int id) {
		super(id);
	}

	public ASTPackageBody(AbstractParser p, int id) {
		super(p, id);
	}
}
