/*
 * Null-literal expression, counted among the general literals.
 */
package com.mitator.fdt.core.dom;

public interface INullLiteral extends IExpression, IGeneralLiteral {

}
