/*
 * Describes a class to be built: callers fill it through the setters and adders, read back its
 * name, package, comment, superclass, interfaces, methods and fields through the getters, then
 * place it with addTo on an IRoot.
 */
package com.mitator.fdt.core.dom.rewrite;

import com.mitator.fdt.core.dom.IRoot;

import java.util.List;

public interface IEditClass extends IEditDeclaration, IModificableEdit{
	
	public String getClassName();
	
	public String getPackageName();
	
	public IEditComment getComment();
	
	public IEditExtendsClass getExtendsClass();
	
	public List<IEditImplementsInterface> getImplementedInterfaces();
	
	public List<IEditMemberFunction> getMethods();
	
	public List<IEditField> getFields();
	
	public void setExtendsClass(IEditExtendsClass extendsClass);
	
	public void setComment(IEditComment comment);
	
	public void addImplementsInterface(IEditImplementsInterface implementInterface);

	public void addMethod(IEditMemberFunction method);
	
	public void addNamespace(IEditNamespace namespace);
	
	public void addField(IEditField field);
	
	/**
	 * Attaches the collected class edit to the given root node.
	 */
	public void addTo(IRoot r);
	
	public void addMetadataTag(IEditMetadataTag metadataTag);

}
