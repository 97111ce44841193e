/*
 * Node holding a list of statements in order, with no other members.
 */
package com.mitator.fdt.core.dom;

import java.util.List;

public interface IStatementList extends INode {


	List<IStatement> getStatements();

}
