/*
 * Field editor for the as3 rewriter whose only job is choosing the declaration keyword: const when
 * the field is constant, var otherwise.
 */
package com.mitator.fdt.internal.core.parser.rewrite.as3;

import com.mitator.fdt.internal.core.parser.rewrite.AbstractEditField;
import com.mitator.fdt.internal.core.parser.rewrite.AbstractRewriter;

public class EditField extends AbstractEditField {

	public EditField(AbstractRewriter rewriter, String name) {
		super(rewriter, name);
	}

	@Override
	protected String getVariableKeyword() {
		if (isConstant())
			return "const";
		else
			return "var";
	}

}
