/*
 * With statement node that is itself a scope and supplies a scope type model.
 */
package com.mitator.fdt.core.dom;

public interface IWithStatement extends IStatement, IScope,
		IScopeTypeProvider {

	public IExpression getCondition();

	public IStatement getStatement();
}
