/*
 * A with-statement node that acts as a scope for its body. Its member lookup type comes from the
 * condition's type binding, resolved against the root's build context. Whether it is static is
 * inherited from the enclosing scope, and its bound flag is whatever setBoundSuccessful last
 * stored.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.IStatement;
import com.mitator.fdt.core.dom.IWithStatement;
import com.mitator.fdt.core.outermodel.ITypeModel;

public class ASTWithStatement extends AbstractScope implements
		IWithStatement {
	/**
	 * Defaults to false until setBoundSuccessful is called.
	 */
	private boolean isBoundSuccessful;

	public ASTWithStatement(int id) {
		super(id);
	}

	public ASTWithStatement(AbstractParser p, int id) {
		super(p, id);
	}

	@Override
	public boolean canContainStatements() {
		return true;
	}

	public boolean isBoundSuccessful() {
		return isBoundSuccessful;
	}

	public IExpression getCondition() {
		return (IExpression) getChild(0);
	}

	public IStatement getStatement() {
		return (IStatement) getChild(1);
	}

	public void setBoundSuccessful(boolean value) {
		isBoundSuccessful = value;
	}

	public boolean isBindable() {
		return true;
	}

	public IScope getParentScope() {
		return getScope();
	}

	/**
	 * Resolves the condition's type binding to a type model, which supplies the members visible
	 * inside the with body.
	 */
	public ITypeModel getScopeTypeModel() {
		return (ITypeModel) getCondition().getTypeBinding().getTarget(
				getRoot().getBuildContext());
	}

	public boolean isStatic() {
		return getParentScope().isStatic();
	}
}
