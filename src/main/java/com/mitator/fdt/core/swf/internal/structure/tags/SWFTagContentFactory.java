/*
 * Supplies the content structures used to parse a tag of a given type.
 */
package com.mitator.fdt.core.swf.internal.structure.tags;

import com.mitator.fdt.core.binary.structure.Structure;

public interface SWFTagContentFactory {
	public Structure[] createStructureFor(TagTypes type);
}
