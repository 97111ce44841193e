/*
 * Supplies the content byte count of the nearest enclosing SWFTag, found by walking up parent
 * links from the given structure each time the value is asked.
 */
package com.mitator.fdt.core.swf.internal.structure.clause;

import com.mitator.fdt.core.binary.clause.Value;
import com.mitator.fdt.core.binary.structure.Structure;
import com.mitator.fdt.core.swf.internal.structure.SWFTag;

public class GetTagSizeValue implements Value<Integer> {
	
	private final Structure structure;

	public GetTagSizeValue(Structure structure) {
		this.structure = structure;
	}

	public Integer getValue() {
		Structure s = structure;
		
		// The structure must sit somewhere under an SWFTag, since reaching one is the loop's only
		// exit.
		while(!(s instanceof SWFTag)) {
			s = s.getParent();
		}
		
		return ((SWFTag)s).getContentByteCount().intValue();
	}

}
