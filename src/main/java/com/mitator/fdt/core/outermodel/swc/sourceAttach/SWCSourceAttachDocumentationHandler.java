/*
 * Supplies documentation comments for SWC members from their attached or stub source. The shared
 * cache yields a bound unit, the generator locates the matching declaration, and that
 * declaration's comment goes through the inherited generateComment.
 */
package com.mitator.fdt.core.outermodel.swc.sourceAttach;

import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.internal.outermodel.AbstractDocumentationHandler;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.parser.ICompilationUnit;

public class SWCSourceAttachDocumentationHandler extends AbstractDocumentationHandler
{

	public static SWCSourceAttachDocumentationHandler STANDARD = new SWCSourceAttachDocumentationHandler();
	
	/**
	 * Returns null when no declaration is found or the declaration has no comment; the comment
	 * argument passed in is not consulted.
	 */
	@Override
	public String getDirectCommentFor(IOuterModelElement element, String comment, IBuildContext buildContext)
	{
		IDeclaration declaration = getDeclaration(element, buildContext);
		if (declaration != null)
		{
			String decComment = declaration.getComment();
			if (decComment != null)
			{
				return generateComment(element, decComment, buildContext);
			}
		}
		return null;		
	}

	private IDeclaration getDeclaration(IOuterModelElement element, IBuildContext buildContext)
	{
		ICompilationUnit cu = SWCVirtualCompilationUnitCache.getDefault().getVirtualCompilationUnitFor(element, buildContext);
		return SWCSourceAttachCompilationUnitGenerator.getDeclarationForOuterModelElementFromCU(element, cu);
	}
}
