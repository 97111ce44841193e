/*
 * Describes a debug-ID tag's content as one STRING whose length clause is built from this content
 * via GetTagSizeValue, so its extent follows the enclosing tag instead of being fixed.
 */
package com.mitator.fdt.core.swf.internal.structure.tags;

import com.mitator.fdt.core.binary.structure.Structure;
import com.mitator.fdt.core.swf.internal.structure.clause.GetTagSizeValue;
import com.mitator.fdt.core.swf.internal.structure.leafs.STRING;

public class DebugIDTagContent extends AbstractTagContent{
	// 0-15	128-Bit UUID
	public STRING uuid = new STRING(new GetTagSizeValue(this));
	private Structure[] structure = {uuid};

	@Override
	protected Structure[] getStructure() {
		return structure;
	}

}
