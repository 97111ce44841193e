/*
 * Marker for XML nodes that are resolvable and can report their type.
 */
package com.mitator.fdt.core.dom;

public interface IXMLNode extends INode, IResolvable {

}
