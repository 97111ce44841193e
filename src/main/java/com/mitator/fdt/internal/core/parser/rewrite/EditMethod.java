/*
 * Concrete method edit node that only forwards its four constructors to AbstractEditMethod. It
 * answers false to both isGetter and isSetter, so the shared method-building logic in the base
 * class treats it as a plain method rather than an accessor.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IMethodDeclaration;
import com.mitator.fdt.core.dom.rewrite.IEditMethod;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IMemberFunctionModel;

public class EditMethod extends AbstractEditMethod

implements IEditMethod {

	public EditMethod(IRewriter rewriter) {
		super(rewriter);
	}

	public EditMethod(IRewriter rewriter, IMemberFunctionModel toCopy,
		IBuildContext buildContext) {
		super(rewriter, toCopy, buildContext);
	}

	public EditMethod(IRewriter rewriter, IMethodDeclaration toCopy,
		boolean includeBody) {
		super(rewriter, toCopy, includeBody);
	}

	public EditMethod(IRewriter rewriter, String name) {
		super(rewriter, name);
	}

	/**
	 * Always false, so the base class never handles this node as a getter or a setter.
	 */
	@Override
	protected boolean isGetter() {
		return false;
	}

	@Override
	protected boolean isSetter() {
		return false;
	}

}
