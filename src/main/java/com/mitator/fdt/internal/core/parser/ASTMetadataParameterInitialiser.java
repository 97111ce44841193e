/*
 * Parse-tree node holding the quoted value of a metadata parameter; getParentParameter casts its
 * parent, so the node must sit directly under an IMetadataParameter such as ASTMetadataParameter.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IMetadataParameter;
import com.mitator.fdt.core.dom.IMetadataParameterInitialiser;

public class ASTMetadataParameterInitialiser extends SimpleNode implements
		IMetadataParameterInitialiser {

	public ASTMetadataParameterInitialiser(int p_id) {
		super(p_id);
	}

	public ASTMetadataParameterInitialiser(AbstractParser p_parser, int p_id) {
		super(p_parser, p_id);
	}

	public IMetadataParameter getParentParameter() {
		return (IMetadataParameter) getNodeParent();
	}

}
