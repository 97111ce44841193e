/*
 * Braced statement block giving its statements directly or through its statement list node.
 */
package com.mitator.fdt.core.dom;

import java.util.List;

public interface IBlock extends IStatement {
	IStatementList getStatementList();
	
	List<IStatement> getStatements();
}
