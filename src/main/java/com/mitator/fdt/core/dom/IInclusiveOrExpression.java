/*
 * Binary-expression subtype that adds no members of its own.
 */
package com.mitator.fdt.core.dom;

public interface IInclusiveOrExpression extends IBinaryExpression {

}
