/*
 * Variable-declaration node for an error declarator whose name is child 0. It reports no namespace
 * and no modifiers, and gives "error" as its modifiable type name.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IModifierName;
import com.mitator.fdt.core.dom.IName;
import com.mitator.fdt.core.dom.INamespaceDeclaration;
import com.mitator.fdt.core.dom.IVariableDeclaration;

import java.util.Collections;
import java.util.List;

public class ASTErrorDeclarator extends AbstractVariableDeclaration implements IVariableDeclaration {
    public ASTErrorDeclarator(int id) {
        super(id);
    }

    public ASTErrorDeclarator(AbstractParser p, int id) {
        super(p, id);
    }
    
	@Override
	public INamespaceDeclaration getNamespaceDeclaration() {
		return null;
	}

	@Override
	public IName getDeclarationName() {
		return (IName) getChild(0);
	}

	@Override
	public List<IModifierName> getModifierNames() {
		// Returns the shared immutable empty list, so callers can iterate it without a null check
		// but must not add to it.
		return Collections.emptyList();
	}

	@Override
	public String getModificableTypeName() {
		return "error";
	}

}
