/*
 * Defines, as an interface only, the editable form of a variable declaration, adding naming,
 * typing, documentation, modifiers, metadata tags and an initialiser to IEditDeclaration.
 */
package com.mitator.fdt.core.dom.rewrite;

/**
 * Like IEditField, exposes isConstant and its setter. IEditPackage.setVariable takes it.
 */
public interface IEditVariableDeclaration extends IEditDeclaration {

	public boolean isConstant();

	public void setConstant(boolean isConstant);
	
	public String getName();
	
	public String getPackageName();

	public IEditType getType();
	
	public IEditComment getComment();
	
	public void setName(String name);

	public void setComment(IEditComment comment);
	
	public void setType(IEditType type);

	public void addModifier(IEditModifier modifier);
	
	public void addMetadataTag(IEditMetadataTag metadataTag);

	/**
	 * Takes an IEditExpression as the initial value, rather than raw text.
	 */
	public void setInitialiserExpression(IEditExpression expression);
}
