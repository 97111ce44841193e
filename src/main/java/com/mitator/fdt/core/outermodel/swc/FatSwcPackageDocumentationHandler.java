/*
 * Resolves the documentation comment for an element of an SWC model by trying three sources in
 * turn: the SWC model's own documentation handler, then the package documentation, then a
 * generated comment. In the package documentation, a type-level element (IMasterModel) is looked
 * up under its own name as a CLASS entry. A class member is looked up under its parent's name,
 * with the entry type taken from the member's kind.
 */
package com.mitator.fdt.core.outermodel.swc;

import com.mitator.fdt.core.asdoc.model.AsDoc;
import com.mitator.fdt.core.asdoc.service.IDocumentation;
import com.mitator.fdt.core.internal.outermodel.AbstractDocumentationHandler;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassMemberModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.SWCModel;

/**
 * Documentation handler that looks up comments in the package documentation,
 * after asking the SWC model's own documentation handler first.
 */
public class FatSwcPackageDocumentationHandler extends
		AbstractDocumentationHandler {

	private final IDocumentation documentationForPackage;
	private final SWCModel swcModel;

	public FatSwcPackageDocumentationHandler(
			IDocumentation documentationForPackage, SWCModel swcModel) {
		this.documentationForPackage = documentationForPackage;
		this.swcModel = swcModel;
	}

	@Override
	public String getDirectCommentFor(IOuterModelElement element,
			String comment, IBuildContext buildContext) {
		AsDoc asdoc = null;
		// A type is its own documentation entry, so its own name is both the lookup key and the
		// name selected within that entry.
		if (element instanceof IMasterModel) {
			asdoc = this.documentationForPackage.getDocumentationOf(element
					.getName());
			return getCommentByType(asdoc, IDocumentation.Type.CLASS, element.getName());
		} else if (element instanceof IClassMemberModel) {
			// Members are documented inside their declaring type's entry, so the parent's name is
			// the key and the member name selects within it.
			IOuterModelElement parent = element.getParent();
			IDocumentation.Type type = getType((IClassMemberModel) element);
			asdoc = this.documentationForPackage.getDocumentationOf(parent
					.getName());
			return getCommentByType(asdoc, type, element.getName());
		}
		// Any other kind of element gets null here, which sends getCommentFor on to a generated
		// comment.
		return null;
	}

	@Override
	public String getCommentFor(IOuterModelElement element, String comment,
			IBuildContext buildContext) {
		// The model's own handler is asked first, so a comment it finds takes precedence over the
		// package documentation.
		String sourceComment = this.swcModel.getDocumentationHandler(
				buildContext).getDirectCommentFor(element, comment,
				buildContext);
		if (sourceComment == null) {
			sourceComment = getDirectCommentFor(element, comment, buildContext);
		}
		if (sourceComment == null) {
			// The last fallback passes null instead of the incoming comment argument.
			sourceComment = generateComment(element, null, buildContext);
		}
		return sourceComment;
	}

}
