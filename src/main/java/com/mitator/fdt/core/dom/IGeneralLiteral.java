/*
 * Expression subtype extended by the literal kinds ILiteral and INullLiteral.
 */
package com.mitator.fdt.core.dom;

public interface IGeneralLiteral extends IExpression {

}
