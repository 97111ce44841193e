/*
 * Node that groups the import declarations, which are its children, and exposes them as a list.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IImportDeclaration;
import com.mitator.fdt.core.dom.IImportDeclarations;

import java.util.ArrayList;
import java.util.List;

public class ASTImportDeclarations extends SimpleNode implements
		IImportDeclarations {

	public ASTImportDeclarations(int id) {
		super(id);
	}

	public ASTImportDeclarations(AbstractParser p, int id) {
		super(p, id);
	}

	private List<IImportDeclaration> imports;

	public List<IImportDeclaration> getImports() {
		// Built from the children on first call and cached afterward; 20 is only the starting
		// capacity.
		if (imports == null) {
			imports = new ArrayList<IImportDeclaration>(20);
			for (int n = 0; n < getChildCount(); n++) {
				imports.add((IImportDeclaration) getChild(n));
			}
		}
		return imports;
	}

	/**
	 * Ignores any leading comment and returns the plain offset.
	 */
	@Override
	public int getOffsetIncludingComment() {
		return getOffset();
	}

}
