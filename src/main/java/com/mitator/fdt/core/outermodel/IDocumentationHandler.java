/*
 * Supplies documentation comments for a model element and purpose; STANDARD is a shared default
 * handler built from SourceDocumentationHandler.
 */
package com.mitator.fdt.core.outermodel;

import com.mitator.fdt.core.internal.outermodel.SourceDocumentationHandler;

public interface IDocumentationHandler {

	public static final IDocumentationHandler STANDARD = new SourceDocumentationHandler();

	public String getCommentFor(IOuterModelElement fModel, final String forPurpose, IBuildContext buildContext);

	public String getDirectCommentFor(IOuterModelElement fModel, final String forPurpose, IBuildContext buildContext);

}
