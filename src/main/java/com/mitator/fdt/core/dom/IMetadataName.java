/*
 * Name node subtype for metadata names, adding no members.
 */
package com.mitator.fdt.core.dom;

public interface IMetadataName extends IName {

}
