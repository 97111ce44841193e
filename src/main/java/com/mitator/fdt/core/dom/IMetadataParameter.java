/*
 * Bindable metadata parameter that gives its name and value both as strings and as nodes.
 */
package com.mitator.fdt.core.dom;

public interface IMetadataParameter extends INode, IDeclarationBindable {

	public abstract String getName();
	
	public abstract String getValue();

	public abstract IMetadataParameterName getNameNode();
	
	public abstract IMetadataParameterInitialiser getValueNode();

}
