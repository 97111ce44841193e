/*
 * Parse-tree node for the name part of a metadata parameter; ASTMetadataParameter treats a
 * parameter as named only when its child 0 is of this type.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IMetadataParameterName;

public class ASTMetadataParameterName extends AbstractName implements
		IMetadataParameterName {

	public ASTMetadataParameterName(int p_id) {
		super(p_id);
	}

	public ASTMetadataParameterName(AbstractParser p_parser, int p_id) {
		super(p_parser, p_id);
	}

}
