/*
 * Marker type for conditional-or nodes, using the shared operand getters.
 */
package com.mitator.fdt.core.dom;

public interface IConditionalOrExpression extends IConditionalOperatorExpression {

}
