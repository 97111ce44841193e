/*
 * Name node subtype for metadata parameter names, adding no members.
 */
package com.mitator.fdt.core.dom;

public interface IMetadataParameterName extends IName {

}
