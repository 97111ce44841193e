/*
 * Loop contract: every loop exposes its body through getStatement.
 */
package com.mitator.fdt.core.dom;

public interface ILoop {

	public IStatement getStatement();

}
