/*
 * Field declaration edit: name, type, modifiers, constant flag, initialiser and metadata tags are
 * set on it, then addTo places it either on a type declaration or inside a type body.
 */
package com.mitator.fdt.core.dom.rewrite;

import com.mitator.fdt.core.dom.ITypeBody;
import com.mitator.fdt.core.dom.ITypeDeclaration;

public interface IEditField extends IEditDeclaration {

	public String getName();
	
	public IEditType getType();

	public void setName(String name);

	public void setType(IEditType type);

	public void addModifier(IEditModifier modifier);
	
	public void addTo(ITypeDeclaration variableDeclaration);
	
	public void addTo(ITypeBody body);
	
	public void setConstant(boolean isConstant);

	public void setInitialiserExpression(IEditExpression expression);
	
	public void addMetadataTag(IEditMetadataTag metadataTag);

}
