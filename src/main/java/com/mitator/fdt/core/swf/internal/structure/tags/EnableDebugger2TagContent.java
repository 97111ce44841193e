/*
 * Describes a debugger-enable tag's content as a UI16 reserved field followed by the password
 * STRING, in the read order that getStructure returns.
 */
package com.mitator.fdt.core.swf.internal.structure.tags;

import com.mitator.fdt.core.binary.structure.Structure;
import com.mitator.fdt.core.swf.internal.structure.leafs.STRING;
import com.mitator.fdt.core.swf.internal.structure.leafs.UI16;

public class EnableDebugger2TagContent extends AbstractTagContent{
	//UI16 Reserved, must be 0.
	public UI16 reserved = new UI16();
	//STRING contains the encrypted password
	public STRING password = new STRING();

	private Structure[] structure = {reserved, password};

	@Override
	protected Structure[] getStructure() {
		return structure;
	}
	
}
