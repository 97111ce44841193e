/*
 * A getter method edit that reuses the parent method machinery and only answers the two kind
 * queries: it is a getter and not a setter. Its constructors forward to the parent for an empty
 * edit, a named edit, a copy of a parsed getter with or without its body, or a build from a getter
 * model.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IGetterDeclaration;
import com.mitator.fdt.core.dom.rewrite.IEditGetter;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IGetterModel;

public class EditGetter extends AbstractEditMethod implements IEditGetter {

	public EditGetter(IRewriter rewriter) {
		super(rewriter);
	}

	public EditGetter(IRewriter rewriter, String name) {
		super(rewriter, name);
	}

	public EditGetter(IRewriter rewriter, IGetterDeclaration toCopy,
			boolean includeBody) {
		super(rewriter, toCopy, includeBody);
	}

	public EditGetter(IRewriter rewriter, IGetterModel toCopy,
			IBuildContext buildContext) {
		super(rewriter, toCopy, buildContext);
	}

	@Override
	protected boolean isGetter() {
		return true;
	}

	@Override
	protected boolean isSetter() {
		return false;
	}
}
