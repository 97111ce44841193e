/*
 * Edit node for a parenthesised parameter list. It is built either empty or by converting each
 * parsed parameter through the rewriter, and callers may append more with addParameter.
 * getTextEdit writes the parameters comma separated inside parentheses. Once setVoid has been
 * given a non-null string, that string is written in place of every parameter.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IParameter;
import com.mitator.fdt.core.dom.IParameters;
import com.mitator.fdt.core.dom.rewrite.IEditParameter;
import com.mitator.fdt.core.dom.rewrite.IEditParameters;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class EditParameters extends AbstractEditNode implements IEditParameters {

	/*
	 * Child nodes.
	 */
	private List<IEditParameter> parameter = new ArrayList<IEditParameter>();

	/**
	 * When non-null, this text replaces the whole parameter list in the output; parameters still
	 * held in the list are ignored.
	 */
	private String voidString;

	public EditParameters(IRewriter rewriter) {
		super(rewriter);
	}

	public EditParameters(IRewriter rewriter, IParameters parameterNode) {
		super(rewriter);
		List<IParameter> parameter = parameterNode.getParameter();
		for (IParameter p : parameter) {
			this.parameter.add(rewriter.createParameter(p));
		}
	}

	@Override
	public List<IEditParameter> getParameters() {
		// Returns the internal list itself, so callers that change it change what getTextEdit
		// writes.
		return this.parameter;
	}

	@Override
	public void addParameter(IEditParameter parameter) {
		this.parameter.add(parameter);
	}

	@Override
	public int getChildNumber() {
		// Returns 0 and declares no child position of its own.
		return 0;
	}

	@Override
	public void setVoid(String value) {
		this.voidString = value;
	}

	@Override
	public TextEdit getTextEdit(int offset) {
		MultiTextEdit newEdit = new MultiTextEdit();
		newEdit.addChild(new InsertEdit(offset, "("));
		if (this.voidString == null) {
			// A separator follows every parameter except the last. Parameters a and b give (a, b),
			// and an empty list gives ().
			for (int n = 0; n < this.parameter.size(); n++) {
				IEditParameter p = this.parameter.get(n);
				newEdit.addChild(p.getTextEdit(offset));
				if (n < this.parameter.size() - 1) {
					newEdit.addChild(new InsertEdit(offset, ", "));
				}
			}
		} else {
			newEdit.addChild(new InsertEdit(offset, voidString));
		}
		newEdit.addChild(new InsertEdit(offset, ")"));
		return newEdit;
	}
}
