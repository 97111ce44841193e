package com.mitator.fdt.core.swf.internal.structure.tags;

import com.mitator.fdt.core.binary.clause.LengthOfStructure;
import com.mitator.fdt.core.binary.clause.Sub;
import com.mitator.fdt.core.binary.structure.Structure;
import com.mitator.fdt.core.swf.internal.structure.clause.GetTagSizeValue;
import com.mitator.fdt.core.swf.internal.structure.leafs.STRING;
import com.mitator.fdt.core.swf.internal.structure.leafs.UI32;
import com.mitator.fdt.core.swf.internal.structure.leafs.UI8Array;

public class DoABCTagContent extends AbstractTagContent{
	// 0-3 UI32 A 32-bit word with flags.
	public UI32 flags = new UI32();
	// 4-n STRING A null-terminated UTF-8 character string that provides a name for this block of ActionScript 3.0.
	public STRING name = new STRING();
	// n-m Contents of the DoABC tag: the rest of the tag after flags and name.
	public UI8Array abcData = new UI8Array(new Sub(
			new Sub(new GetTagSizeValue(this), new LengthOfStructure(flags)), new LengthOfStructure(name)));
	
	/**
	 * abcData gets whatever the tag size leaves after flags and name. For example, a 100-byte tag
	 * with 4 flag bytes and a 6-byte name leaves 90. Keep flags and name ahead of abcData.
	 */
	private Structure[] structure = {flags, name, abcData};

	@Override
	protected Structure[] getStructure() {
		return structure;
	}

}
