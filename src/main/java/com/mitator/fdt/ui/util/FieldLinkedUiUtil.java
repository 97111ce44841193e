/*
 * Supplies a variable declaration to the linked-mode editing helper, so its type, name, modifiers
 * and initializer can each become an editable slot. Each hook forwards to the declaration given at
 * construction.
 */
package com.mitator.fdt.ui.util;

import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.parser.ICompilationUnit;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.link.LinkedModeModel;

public class FieldLinkedUiUtil extends LinkedUiUtil
{
	private final IBasicVariableDeclaration fieldDeclaration;

	public FieldLinkedUiUtil(IBasicVariableDeclaration fieldDeclaration, ICompilationUnit compilationUnit, LinkedModeModel linkModel, IDocument document)
	{
		super(compilationUnit, linkModel, document);
		this.fieldDeclaration = fieldDeclaration;
	}
	
	@Override
	protected ITypeReference getTypeReference()
	{
		// A null type reference here makes addTypeGroup add no slot.
		return fieldDeclaration.getTypeReference();
	}

	@Override
	protected IExpression getInitializerExpression()
	{
		return fieldDeclaration.getInitializerExpression();
	}

	@Override
	protected IDeclaration getDeclaration()
	{
		return fieldDeclaration;
	}
	
}
