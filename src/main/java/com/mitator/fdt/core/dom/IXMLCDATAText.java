/*
 * Marker for XML CDATA text nodes, adapted to a virtual node by NodeAdapterFactory.
 */
package com.mitator.fdt.core.dom;

public interface IXMLCDATAText extends INode {

}
