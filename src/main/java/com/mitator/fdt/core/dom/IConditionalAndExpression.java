/*
 * Marker type for conditional-and nodes, using the shared left and right operand getters.
 */
package com.mitator.fdt.core.dom;

public interface IConditionalAndExpression extends IConditionalOperatorExpression {

}
