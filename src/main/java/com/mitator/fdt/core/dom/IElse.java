/*
 * Node exposing one statement, the body of an else part.
 */
package com.mitator.fdt.core.dom;

public interface IElse extends INode {

	public abstract IStatement getStatement();

}
