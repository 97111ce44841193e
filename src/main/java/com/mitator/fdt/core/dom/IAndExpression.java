/*
 * Marker type for and-expression nodes, adding nothing to IBinaryExpression.
 */
package com.mitator.fdt.core.dom;

public interface IAndExpression extends IBinaryExpression {

}
