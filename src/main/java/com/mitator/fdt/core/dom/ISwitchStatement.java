/*
 * Switch statement node exposing the tested expression and its case clauses.
 */
package com.mitator.fdt.core.dom;

import java.util.List;

public interface ISwitchStatement extends IStatement {

	public List<ICase> getCases();

	public IExpression getSwitchExpression();

}
