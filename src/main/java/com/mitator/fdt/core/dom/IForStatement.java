/*
 * For-loop statement exposing its init, argument list, update and body nodes. getArguments returns
 * the expressions as a List alongside the IArgumentList node.
 */
package com.mitator.fdt.core.dom;

import java.util.List;

public interface IForStatement extends IStatement, ILoop, IForLoop {

	public IForInit getForInit();

	public IArgumentList getArumentList();

	public IForUpdate getForUpdate();

	public IStatement getStatement();

	public List<IExpression> getArguments();

}
