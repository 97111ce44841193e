/*
 * Describes a metadata tag's content as one STRING whose length clause, GetTagSizeValue over this
 * content, ties its extent to the enclosing tag rather than to a fixed count.
 */
package com.mitator.fdt.core.swf.internal.structure.tags;

import com.mitator.fdt.core.binary.structure.Structure;
import com.mitator.fdt.core.swf.internal.structure.clause.GetTagSizeValue;
import com.mitator.fdt.core.swf.internal.structure.leafs.STRING;

public class MetadataTagContent extends AbstractTagContent{
	// 0-n STRING Null-terminated RDF metadata.
	public STRING metadata = new STRING(new GetTagSizeValue(this));
	private Structure[] structure = {metadata};

	@Override
	protected Structure[] getStructure() {
		return structure;
	}
	
}
