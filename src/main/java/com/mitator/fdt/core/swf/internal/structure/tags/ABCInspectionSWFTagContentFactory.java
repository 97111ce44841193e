/*
 * Picks the structures that parse each tag's body for ABC inspection: DO_ABC bodies are parsed,
 * END gets an empty NullStructure, and every other tag type is skipped.
 */
package com.mitator.fdt.core.swf.internal.structure.tags;

import com.mitator.fdt.core.binary.structure.Structure;
import com.mitator.fdt.core.binary.structure.leafs.NullStructure;
import com.mitator.fdt.core.swf.internal.structure.SkipTagContent;

public class ABCInspectionSWFTagContentFactory implements SWFTagContentFactory {

	/**
	 * Each call builds a new array holding a new instance, so tags never share parsed state.
	 */
	public Structure[] createStructureFor(final TagTypes type) {
		switch(type) {
		case END:
			return new Structure[]{new NullStructure()};
		case DO_ABC:
			return new Structure[]{new DoABCTagContent()};
		default:
			return new Structure[]{new SkipTagContent()};
		}
	}

}
