/*
 * Describes a product-info tag's content as eight numeric fields read in the order of the
 * structure array. Two SI32 values come first, then two UI8 version parts, then a build number and
 * a compilation date, each split into two SI32 parts.
 */
package com.mitator.fdt.core.swf.internal.structure.tags;

import com.mitator.fdt.core.binary.structure.Structure;
import com.mitator.fdt.core.swf.internal.structure.leafs.SI32;
import com.mitator.fdt.core.swf.internal.structure.leafs.UI8;

public class ProductInfoTagContent extends AbstractTagContent{
	public SI32 productID = new SI32();
	public SI32 editon = new SI32();
	public UI8 majorVersion = new UI8();
	public UI8 minorVersion = new UI8();
	public SI32 buildNumberPart0 = new SI32();
	public SI32 buildNumberPart1 = new SI32();
	public SI32 compilationDatePart0 = new SI32();
	public SI32 compilationDatePart1 = new SI32();
	
	private Structure[] structure = {productID, editon, majorVersion, minorVersion, 
			buildNumberPart0, buildNumberPart1, compilationDatePart0, compilationDatePart1};
	
	@Override
	protected Structure[] getStructure() {
		return structure;
	}

}
