/*
 * Try statement node exposing its guarded block, catch clauses and finally clause.
 */
package com.mitator.fdt.core.dom;

import java.util.List;

public interface ITryStatement extends IStatement {

	public IBlock getBlock();

	public List<ICatch> getCatches();

	public IFinally getFinally();

}
