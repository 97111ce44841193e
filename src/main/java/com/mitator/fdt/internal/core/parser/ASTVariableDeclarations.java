/*
 * Groups several variable declarations by exposing the node's children, each cast to
 * IBasicVariableDeclaration, as a list.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.IVariableDeclarations;

import java.util.ArrayList;
import java.util.List;

public class ASTVariableDeclarations extends SimpleNode implements
		IVariableDeclarations {
	private List<IBasicVariableDeclaration> variables;

	public ASTVariableDeclarations(int id) {
		super(id);
	}

	public ASTVariableDeclarations(AbstractParser p, int id) {
		super(p, id);
	}

	public List<IBasicVariableDeclaration> getVariableDeclarations() {
		// The list is built on the first call and then reused, so children added afterwards are
		// not reflected. Callers receive the cached list itself.
		if (variables == null) {
			variables = new ArrayList<IBasicVariableDeclaration>();
			for (int n = 0; n < getChildCount(); n++) {
				variables.add((IBasicVariableDeclaration) getChild(n));
			}
		}
		return variables;
	}

}
