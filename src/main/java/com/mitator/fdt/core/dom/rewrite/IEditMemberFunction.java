/*
 * Member function edit placed into a type body, either appended, at an index, or at an offset.
 */
package com.mitator.fdt.core.dom.rewrite;

import com.mitator.fdt.core.dom.ITypeBody;

public interface IEditMemberFunction extends IEditFunction {

	public void addTo(ITypeBody typeBody);

	public void addTo(ITypeBody typeBody, int index);

	public void addToOffset(ITypeBody typeBody, int index);
	
	public void addMetadataTag(IEditMetadataTag metadataTag);

}
