/*
 * Rebuilds a switch statement from a parsed one. The constructor converts the switch expression
 * and each case into edit nodes through the rewriter. getTextEdit writes "switch(", the
 * expression, ") {", every case in source order and "}" at one offset.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.ICase;
import com.mitator.fdt.core.dom.ISwitchStatement;
import com.mitator.fdt.core.dom.rewrite.IEditCase;
import com.mitator.fdt.core.dom.rewrite.IEditExpression;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class EditSwitchStatement extends AbstractEditStatement {
	private IEditExpression expression;

	private List<IEditCase> cases = new ArrayList<IEditCase>();

	public EditSwitchStatement(IRewriter rewriter, ISwitchStatement statement) {
		super(rewriter);
		// Cases are copied in the order getCases returns them, and that order is kept in the
		// output.
		this.expression = rewriter.createExpression(statement.getSwitchExpression());
		List<ICase> cases = statement.getCases();
		for (ICase c : cases) {
			this.cases.add(rewriter.createCase(c));
		}
	}

	@Override
	public TextEdit getTextEdit(int offset) {
		MultiTextEdit newEdit = new MultiTextEdit();
		newEdit.addChild(new InsertEdit(offset, "switch("));
		newEdit.addChild(expression.getTextEdit(offset));
		// No line delimiters are added here; any line breaks between cases must come from the case
		// edits themselves.
		newEdit.addChild(new InsertEdit(offset, ") {"));
		for (IEditCase c : cases) {
			newEdit.addChild(c.getTextEdit(offset));
		}
		newEdit.addChild(new InsertEdit(offset, "}"));
		return newEdit;
	}
}
