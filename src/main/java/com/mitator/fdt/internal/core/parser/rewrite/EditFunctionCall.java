/*
 * Builds a function call from a name plus arguments appended one at a time. The call is attached
 * to a statement list either at an explicit offset or in the body of a function declaration. The
 * two addTo paths set the offset flag exposed by hasAbsoluteOffset() and getAbsoluteOffset().
 * getTextEdit writes an optional comment, then "name(", the arguments separated by ", ", then ")".
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IStatementList;
import com.mitator.fdt.core.dom.rewrite.IEditComment;
import com.mitator.fdt.core.dom.rewrite.IEditExpression;
import com.mitator.fdt.core.dom.rewrite.IEditFunctionCall;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class EditFunctionCall extends AbstractEditExpression implements
		IEditFunctionCall {

	private final String name;
	private List<IEditExpression> arguments = new ArrayList<IEditExpression>();
	private boolean hasAbsoluteOffset;
	private int absoluteOffset;
	private IEditComment comment;

	public EditFunctionCall(IRewriter rewriter, String name) {
		super(rewriter);
		this.name = name;
	}

	/**
	 * add() is called after every appended argument, not only when the call is attached.
	 */
	public void addParameter(IEditExpression expression) {
		arguments.add(expression);
		this.add();
	}

	public void addToOffset(IStatementList statementList, int offset) {
		this.hasAbsoluteOffset = true;
		this.absoluteOffset = offset;
		this.targetNode = statementList;
		add();
	}

	public void addTo(IBasicFunctionDeclaration targetNode) {
		hasAbsoluteOffset = false;
		// Targets the statement list inside the function's block. Clearing the flag means an
		// earlier addToOffset value is no longer reported as absolute.
		this.targetNode = targetNode.getBlock().getStatementList();
		add();
	}

	/**
	 * The generic node-and-child attachment always throws; use addTo or addToOffset instead.
	 */
	public void addTo(INode node, int childNumber) {
		throw new UnsupportedOperationException();
	}

	public int getAbsoluteOffset() {
		return absoluteOffset;
	}

	public boolean hasAbsoluteOffset() {
		return hasAbsoluteOffset;
	}

	public TextEdit getTextEdit(int offset) {
		MultiTextEdit result = new MultiTextEdit();
		if (comment != null) {
			result.addChild(comment.getTextEdit(offset));
		}
		result.addChild(new InsertEdit(offset, name + "("));
		// first suppresses the separator before the first argument. Arguments a and b give
		// "name(a, b)", and no arguments give "name()".
		boolean first = true;
		for (IEditExpression e : arguments) {
			if (!first) {
				result.addChild(new InsertEdit(offset, ", "));
			}
			first = false;
			result.addChild(e.getTextEdit(offset));
		}
		result.addChild(new InsertEdit(offset, ")"));
		return result;
	}

	public void setComment(IEditComment comment) {
		this.comment = comment;
	}
}
