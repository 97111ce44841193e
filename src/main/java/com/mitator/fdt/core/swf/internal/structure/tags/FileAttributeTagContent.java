/*
 * Describes a file-attributes tag's content as eight flag and reserved fields read in array order,
 * with widths 1, 1, 1, 1, 1, 2, 1 and 24 that add up to 32.
 */
package com.mitator.fdt.core.swf.internal.structure.tags;

import com.mitator.fdt.core.binary.structure.Structure;
import com.mitator.fdt.core.swf.internal.structure.leafs.UB;

public class FileAttributeTagContent extends AbstractTagContent{
	public UB reserved0 = new UB(1);
	public UB useDirectBit = new UB(1);
	public UB useGPU = new UB(1);
	public UB hasMetadata = new UB(1);
	public UB actionScript3 = new UB(1);
	public UB reserved1 = new UB(2);
	public UB useNetwork = new UB(1);
	public UB reserved2 = new UB(24);
	
	/**
	 * Reordering this array changes which field gets each position.
	 */
	private Structure[] structure = {reserved0, useDirectBit, useGPU, 
			hasMetadata, actionScript3, reserved1, useNetwork, reserved2};

	@Override
	protected Structure[] getStructure() {
		return structure;
	}
}
