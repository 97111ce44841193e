/*
 * Marks an anonymous function as an edit expression, with no members of its own.
 */
package com.mitator.fdt.core.dom.rewrite;

public interface IEditAnonymousFunction extends IEditExpression {
}
