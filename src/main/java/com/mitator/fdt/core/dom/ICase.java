/*
 * Switch case node: default flag, case expression, its statements and a link back to the owning
 * switch.
 */
package com.mitator.fdt.core.dom;

import java.util.List;

public interface ICase extends INode {

	boolean isDefaultCase();

	IExpression getCaseExpression();

	IStatementList getStatementList();

	List<IStatement> getStatements();

	ISwitchStatement getSwitchStatement();

}
