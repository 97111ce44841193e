/*
 * Supplies a function declaration to the linked-mode editing helper: the type slot is the
 * function's return type, and the name and modifier slots come from the declaration itself. There
 * is no initializer hook, so calling addInitializerGroup on this helper throws
 * UnsupportedOperationException.
 */
package com.mitator.fdt.ui.util;

import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.parser.ICompilationUnit;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.link.LinkedModeModel;

public class BasicFunctionLinkedUiUtil extends LinkedUiUtil
{
	private final IBasicFunctionDeclaration functionDeclaration;

	public BasicFunctionLinkedUiUtil(IBasicFunctionDeclaration fieldDeclaration, ICompilationUnit compilationUnit, LinkedModeModel linkModel, IDocument document)
	{
		super(compilationUnit, linkModel, document);
		this.functionDeclaration = fieldDeclaration;
	}
	
	@Override
	protected ITypeReference getTypeReference()
	{
		// getReturnType must not return null here; a null type reference from it is accepted, and
		// addTypeGroup then adds nothing.
		return functionDeclaration.getReturnType().getTypeReference();
	}

	@Override
	protected IExpression getInitializerExpression()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	protected IDeclaration getDeclaration()
	{
		return functionDeclaration;
	}
	
}
