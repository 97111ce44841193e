/*
 * Marker for XML text nodes, adapted to a virtual node by NodeAdapterFactory.
 */
package com.mitator.fdt.core.dom;

public interface IXMLText extends INode {

}
