/*
 * An edit expression for a cast that can append a trailing semicolon.
 */
package com.mitator.fdt.core.dom.rewrite;

public interface IEditCast extends IEditExpression {

	public void addTrailingSemicolon();
}
