/*
 * Marker for XML tag nodes, adapted to a virtual node by NodeAdapterFactory.
 */
package com.mitator.fdt.core.dom;

public interface IXMLTag extends INode {

}
