/*
 * Returns generated comments only for elements that have doc source. For elements without source
 * it returns null, leaving default generation to the base class.
 */
package com.mitator.fdt.core.internal.outermodel;

import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IOuterModelElement;

public class SourceDocumentationHandler extends AbstractDocumentationHandler {

	@Override
	public String getDirectCommentFor(IOuterModelElement element, String comment, IBuildContext buildContext) {
		if (comment != null)
			return generateComment(element, comment, buildContext);
		return null;
	}
}
