/*
 * Variable-declaration node for a for-in loop. Child 0 is the loop variable name or a node
 * wrapping it, an optional type reference follows, then the iterated expression, and the body if
 * present is last. With hasVar set the node is not bindable and always counts as bound.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.IForInStatement;
import com.mitator.fdt.core.dom.IModifierName;
import com.mitator.fdt.core.dom.IName;
import com.mitator.fdt.core.dom.INamespaceDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IStatement;
import com.mitator.fdt.core.dom.IVariableName;
import com.mitator.fdt.core.outermodel.binding.Binding;

import java.util.List;

/**
 * The ASTForInStatement Node
 */
public class ASTForInStatement extends AbstractVariableDeclaration implements IForInStatement {

	/**
	 * Defaults to false, which makes the node bindable.
	 */
	protected boolean hasVar;

	public ASTForInStatement(int id) {
		super(id);
	}

	public ASTForInStatement(AbstractParser p, int id) {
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
		return null;
	}

	public boolean hasVar() {
		return hasVar;
	}

	public IExpression getExpression() {
		// The expression follows the variable and any type reference, so it sits at index 2 with a
		// type and 1 without.
		if (getTypeReference() != null) {
			return (IExpression) getChild(2);
		}
		return (IExpression) getChild(1);
	}

	@Override
	public String getVariableName() {
		return getDeclarationName().getName();
	}
	
	@Override
	public boolean isBindable() {
		return !hasVar();
	}

	@Override
	public boolean isBoundSuccessful() {
		// Non-bindable loops report success without checking; otherwise success means a binding
		// other than ERROR.
		if (!isBindable()) {
			return true;
		}

		if (getDeclarationBinding() != Binding.ERROR) {
			return true;
		}
		return false;
	}

	public IStatement getStatement() {
		// The body exists only with four children when typed and three when untyped; otherwise
		// null is returned.
		if (getTypeReference() != null && getChildCount() < 4) {
			return null;
		}
		if (getTypeReference() == null && getChildCount() < 3) {
			return null;
		}
		return (IStatement) getChild(getChildCount() - 1);
	}

}
