/*
 * Prefix expression wrapping one expression, with an E4X flag.
 */
package com.mitator.fdt.core.dom;

public interface IPrimaryExpressionPrefix extends IExpression {

	public IExpression getExpression();

	public boolean isE4X();

}
