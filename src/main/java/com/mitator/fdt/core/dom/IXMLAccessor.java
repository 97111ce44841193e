/*
 * Marker for XML accessor expressions; declares no members of its own.
 */
package com.mitator.fdt.core.dom;

public interface IXMLAccessor extends IExpression {

}
