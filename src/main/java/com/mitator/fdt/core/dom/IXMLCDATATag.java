/*
 * Marker for XML CDATA tag nodes, adapted to a virtual node by NodeAdapterFactory.
 */
package com.mitator.fdt.core.dom;

public interface IXMLCDATATag extends INode {

}
