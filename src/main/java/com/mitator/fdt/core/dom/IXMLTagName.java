/*
 * Marker for XML tag names, adapted to a fixed VirtualName by NodeAdapterFactory.
 */
package com.mitator.fdt.core.dom;

public interface IXMLTagName extends IName {

}
