/*
 * Writes an assignment statement as left side, operator, right side and ";" inserted in that order
 * at one offset. It can be built from a parsed assignment, or from a bare operator with both sides
 * supplied through the setters.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IAssignment;
import com.mitator.fdt.core.dom.rewrite.IEditAssignment;
import com.mitator.fdt.core.dom.rewrite.IEditExpression;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class EditAssignment extends AbstractEditStatement implements IEditAssignment {

	/**
	 * The operator text is written exactly as stored, with no spaces added around it.
	 */
	private String operator;
	private IEditExpression leftChild;
	private IEditExpression rightChild;

	public void setLeftChild(IEditExpression expression) {
		this.leftChild = expression;
	}

	public void setRightChild(IEditExpression expression) {
		this.rightChild = expression;
	}

	public EditAssignment(IRewriter rewriter, IAssignment assignment) {
		super(rewriter);
		// The operator is the image of the token that follows the left side's last token; in "a +=
		// b" the last token of "a" is followed by "+=".
		operator = assignment.getLeftChild().getLast().getNext().getImage();
		leftChild = rewriter.createExpression(assignment.getLeftChild());
		rightChild = rewriter.createExpression(assignment.getRightChild());
	}

	/**
	 * This constructor leaves both children null, and getTextEdit dereferences both, so
	 * setLeftChild and setRightChild must be called first.
	 */
	public EditAssignment(IRewriter rewriter, String assignmentOperator) {
		super(rewriter);
		this.operator = assignmentOperator;
	}

	public TextEdit getTextEdit(int offset) {
		MultiTextEdit newEdit = new MultiTextEdit();
		newEdit.addChild(leftChild.getTextEdit(offset));
		newEdit.addChild(new InsertEdit(offset, operator));
		newEdit.addChild(rightChild.getTextEdit(offset));
		// The statement is always terminated with a semicolon here, so a child expression must not
		// supply its own.
		newEdit.addChild(new InsertEdit(offset, ";"));
		return newEdit;
	}

}
