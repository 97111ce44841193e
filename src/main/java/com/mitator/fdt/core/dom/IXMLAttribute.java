/*
 * Marker for XML attribute expressions; declares no members of its own.
 */
package com.mitator.fdt.core.dom;

public interface IXMLAttribute extends IExpression {

}
