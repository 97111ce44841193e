/*
 * Variable-declaration node for a for-each-in loop. Child 0 is either the loop variable name or a
 * node whose first child is that name. An optional type reference adds one child, and the body,
 * when present, is the last child. A loop marked with hasVar is not bindable and so always counts
 * as bound.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IForEachInStatement;
import com.mitator.fdt.core.dom.IModifierName;
import com.mitator.fdt.core.dom.IName;
import com.mitator.fdt.core.dom.INamespaceDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IStatement;
import com.mitator.fdt.core.dom.IVariableName;
import com.mitator.fdt.core.outermodel.binding.Binding;

import java.util.List;

public class ASTForEachInStatement extends AbstractVariableDeclaration implements IForEachInStatement {

	protected boolean hasVar;

	public ASTForEachInStatement(int id) {
		super(id);
	}

	public ASTForEachInStatement(AbstractParser p, int id) {
		super(p, id);
	}
	
	public IName getDeclarationName() {
    	// Handles both shapes of child 0: a bare variable name, or a wrapper whose child 0 is
    	// taken.
    	INode targetNode = getChild(0);
    	if(targetNode instanceof IVariableName) {
    		return (IName) targetNode;
    	}
		return (IName) targetNode.getChild(0);
	}

	@Override
	public String getModificableTypeName() {
		return "variable";
	}

	public boolean isParameter() {
		return false;
	}

	@Override
	public INamespaceDeclaration getNamespaceDeclaration() {
		return null;
	}

	@Override
	public List<IModifierName> getModifierNames() {
		// Returns null rather than an empty list, so callers must check.
		return null;
	}

	public boolean hasVar() {
		return hasVar;
	}

	public IStatement getStatement() {
		// The body exists only with four children when a type reference is present and three
		// without. For example, variable, type and collection but no body give three children and
		// null.
		if (getTypeReference() != null && getChildCount() < 4) {
			return null;
		}
		if (getTypeReference() == null && getChildCount() < 3) {
			return null;
		}
		return (IStatement) getChild(getChildCount() - 1);
	}

	@Override
	public boolean isBindable() {
		return !hasVar();
	}

	@Override
	public boolean isBoundSuccessful() {
		if (!isBindable()) {
			return true;
		}

		if (getDeclarationBinding() != Binding.ERROR) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		StringBuffer result = new StringBuffer("ASTForEachInStatement: "
				+ getName());

		// Appends the binding id in brackets only when both the binding and its id are non-null.
		if (getDeclarationBinding() != null
				&& getDeclarationBinding().getId() != null) {
			result.append(" ["
					+ getDeclarationBinding().getId().getId() + "]");
		}
		return result.toString();
	}
}
