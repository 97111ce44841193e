package com.mitator.fdt.core.abc.model;

import com.mitator.fdt.core.abc.internal.model.unexistant.UnexistantMetadataDeclaration;
import com.mitator.fdt.core.abc.model.lists.ElementList;

/**
 * Object interface offering access to the (semantic) representation of a
 * metadata declaration.
 */
public interface MetadataDeclaration extends Declaration
{

	/** A metadata declaration which can be used as model element. */
	public static MetadataDeclaration UNEXISTANT = new UnexistantMetadataDeclaration();

	/**
	 * @return list of all metadata parameters.
	 */
	ElementList<MetadataParameter> getParameters();
}
