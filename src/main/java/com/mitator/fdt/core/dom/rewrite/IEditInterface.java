/*
 * Interface declaration edit: name, extended interfaces, methods, comment, modifiers and metadata
 * tags are collected, then addTo attaches it to an IRoot.
 */
package com.mitator.fdt.core.dom.rewrite;

import com.mitator.fdt.core.dom.IRoot;

public interface IEditInterface extends IEditDeclaration, IModificableEdit{

	public void setName(String name);

	public void addExtendsInterface(IEditExtendsInterface extendsInterface);
	
	public void addMethod(IEditMemberFunction method);
	
	public void addTo(IRoot r);
	
	public void setComment(IEditComment comment);
	
	public void addMetadataTag(IEditMetadataTag metadataTag);
}
