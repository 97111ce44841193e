/*
 * Describes a script-limits tag's content as two UI16 fields, recursion depth then timeout in
 * seconds, which getStructure returns in that read order.
 */
package com.mitator.fdt.core.swf.internal.structure.tags;

import com.mitator.fdt.core.binary.structure.Structure;
import com.mitator.fdt.core.swf.internal.structure.leafs.UI16;

public class ScriptLimitsTagContent extends AbstractTagContent{
	// UI16 Maximum recursion depth.
	public UI16 maxRecursionDepth = new UI16();
	// UI16 Script timeout in seconds.
	public UI16 scriptTimeoutSeconds = new UI16();
	
	private Structure[] structure = {maxRecursionDepth, scriptTimeoutSeconds};

	@Override
	protected Structure[] getStructure() {
		return structure;
	}

}
