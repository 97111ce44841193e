/*
 * Generates a "super(...);" call that passes parameters through by name. The parameters are
 * optional. Without them the output is "super();". The statement ends with the rewriter's
 * preferred line delimiter.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.rewrite.IEditParameter;
import com.mitator.fdt.core.dom.rewrite.IEditParameters;
import com.mitator.fdt.core.dom.rewrite.IEditSuperStatement;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import java.util.List;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class EditSuperStatement extends AbstractEditStatement implements IEditSuperStatement {

	// IEditParameters
	private IEditParameters parameters = null;

	public EditSuperStatement(IRewriter rewriter) {
		super(rewriter);
	}

	public EditSuperStatement(IRewriter rewriter, IEditParameters parameters) {
		super(rewriter);
		this.parameters = parameters;
	}

	@Override
	public TextEdit getTextEdit(int offset) {
		MultiTextEdit newEdit = new MultiTextEdit();
		newEdit.addChild(new InsertEdit(offset, "super"));
		newEdit.addChild(new InsertEdit(offset, "("));
		// A null parameter holder still yields empty parentheses.
		if (parameters != null) {
			List<IEditParameter> parameterList = parameters.getParameters();
			for (int n = 0; n < parameterList.size(); n++) {
				IEditParameter parameter = parameterList.get(n);
				// Only each parameter's name is written; types and defaults are ignored, which
				// fits forwarding the enclosing method's arguments.
				newEdit.addChild(new InsertEdit(offset, parameter.getName()));
				// The separator is skipped after the last element; for names a, b, c the output is
				// "a, b, c".
				if (n < parameterList.size() - 1) {
					newEdit.addChild(new InsertEdit(offset, ", "));
				}
			}
		}
		newEdit.addChild(new InsertEdit(offset, ")"));
		// The line break comes from the rewriter's preferred delimiter, unlike most statements
		// here, which end at ";".
		newEdit.addChild(new InsertEdit(offset, ";" + rewriter.getPreferedLineDelimiter()));
		return newEdit;
	}
}
