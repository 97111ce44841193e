/*
 * Package name node; it only joins the shared name behaviour with the package-name interface.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IPackageName;

public class ASTPackageName extends AbstractName implements IPackageName {
	public ASTPackageName(int id) {
		super(id);
	}

	public ASTPackageName(AbstractParser p, int id) {
		super(p, id);
	}
}
