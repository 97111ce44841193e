/*
 * Value node of a metadata parameter that links back to its parameter.
 */
package com.mitator.fdt.core.dom;

public interface IMetadataParameterInitialiser extends INode {

	public abstract IMetadataParameter getParentParameter();

}
