/*
 * Represents an editable setter method. Construction and text generation are inherited from the
 * method base class. The class only reports itself as a setter and not a getter, and the base
 * class can branch on those flags. The constructors can start empty, start from a property name,
 * copy a parsed declaration (optionally deep), or build from a model inside a build context.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.ISetterDeclaration;
import com.mitator.fdt.core.dom.rewrite.IEditSetter;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.ISetterModel;

public class EditSetter extends AbstractEditMethod implements IEditSetter {

	public EditSetter(IRewriter rewriter) {
		super(rewriter);
	}

	public EditSetter(IRewriter rewriter, String propertyName) {
		super(rewriter, propertyName);
	}

	public EditSetter(IRewriter rewriter, ISetterDeclaration toCopy, boolean deep) {
		super(rewriter, toCopy, deep);
	}

	public EditSetter(IRewriter rewriter, ISetterModel toCopy, IBuildContext ctx) {
		super(rewriter, toCopy, ctx);
	}

	/**
	 * These two flags are mutually exclusive here and tell the shared method code which accessor
	 * kind to render.
	 */
	@Override
	protected boolean isGetter() {
		return false;
	}

	@Override
	protected boolean isSetter() {
		return true;
	}
}
