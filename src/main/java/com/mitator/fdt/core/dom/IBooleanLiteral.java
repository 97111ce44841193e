/*
 * Boolean literal expression node exposing its value as a Java boolean.
 */
package com.mitator.fdt.core.dom;

public interface IBooleanLiteral extends IExpression {

	boolean getValue();

}
