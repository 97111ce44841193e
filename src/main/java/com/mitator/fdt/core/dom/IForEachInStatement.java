/*
 * For-loop statement subtype whose only member of its own, hasVar, reports a var flag.
 */
package com.mitator.fdt.core.dom;

public interface IForEachInStatement extends IStatement, ILoop, IForLoop {

	public boolean hasVar();

}
