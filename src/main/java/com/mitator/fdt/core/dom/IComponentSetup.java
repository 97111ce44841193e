/*
 * Metadata-based declaration node giving its metadata name and its parameters, either all of them
 * or one looked up by name.
 */
package com.mitator.fdt.core.dom;

import java.util.List;

public interface IComponentSetup extends INode, IDeclarationBindable, IDeclaration {

	IMetadataName getMetadataName();

	List<IMetadataParameter> getAllMetadataParametrs();

	IMetadataParameter getMetadataParameter(String name);

}
