/*
 * Parse-tree node for a metadata name; all of its behavior comes from AbstractName.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IMetadataName;

public class ASTMetadataName extends AbstractName implements IMetadataName {

	public ASTMetadataName(int id) {
		super(id);
	}

	public ASTMetadataName(AbstractParser p, int id) {
		super(p, id);
	}

}
