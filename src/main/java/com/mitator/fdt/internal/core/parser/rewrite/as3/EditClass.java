/*
 * ActionScript 3 class edit node whose possible qualified name is just the class name with no
 * package prefix; all other behaviour comes from AbstractEditClass.
 */
package com.mitator.fdt.internal.core.parser.rewrite.as3;

import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.internal.core.parser.rewrite.AbstractEditClass;

public class EditClass extends AbstractEditClass {

    public EditClass(IRewriter rewriter, String packageName, String name) {
		super(rewriter, packageName, name);
	}

	@Override
	protected String getPossibleQualifiedClassName() {
		return getClassName();
	}
}
