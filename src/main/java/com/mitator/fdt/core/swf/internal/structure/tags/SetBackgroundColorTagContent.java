/*
 * Describes a background-color tag's content as one RGB structure, the only entry that
 * getStructure returns.
 */
package com.mitator.fdt.core.swf.internal.structure.tags;

import com.mitator.fdt.core.binary.structure.Structure;
import com.mitator.fdt.core.swf.internal.structure.RGB;

public class SetBackgroundColorTagContent extends AbstractTagContent{
	public RGB backgroundColor = new RGB();
	
	private Structure[] structure = {backgroundColor};

	@Override
	protected Structure[] getStructure() {
		return structure;
	}

}
