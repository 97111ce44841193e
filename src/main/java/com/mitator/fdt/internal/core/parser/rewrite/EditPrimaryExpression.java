/*
 * Converts a parsed primary expression into an edit expression by mapping each child node, in
 * order, to a matching edit node created by the rewriter. The child's runtime type picks the
 * factory method, and the first matching check wins. getTextEdit concatenates the children's edits
 * at one offset, so the output follows the child order. A second constructor starts with no
 * children, and callers build the expression up with addExpressionChild.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IAllocationExpression;
import com.mitator.fdt.core.dom.IAnonymousFunction;
import com.mitator.fdt.core.dom.IArguments;
import com.mitator.fdt.core.dom.IArrayElementAccess;
import com.mitator.fdt.core.dom.IArrayInitializer;
import com.mitator.fdt.core.dom.IBooleanLiteral;
import com.mitator.fdt.core.dom.IConstantLiteral;
import com.mitator.fdt.core.dom.IDeleteNode;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.INullLiteral;
import com.mitator.fdt.core.dom.IObjectInitialiser;
import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.dom.IPrimaryExpressionPrefix;
import com.mitator.fdt.core.dom.ITypeOfNode;
import com.mitator.fdt.core.dom.IUndefinedLiteral;
import com.mitator.fdt.core.dom.rewrite.IEditExpression;
import com.mitator.fdt.core.dom.rewrite.IEditNode;
import com.mitator.fdt.core.dom.rewrite.IEditPrimaryExpression;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

@SuppressWarnings("unused")
public class EditPrimaryExpression extends AbstractEditExpression 
implements IEditPrimaryExpression

{
	/**
	 * Child edits in output order; both the parsing constructor and addExpressionChild append to
	 * this list.
	 */
	private List<IEditExpression> childNodes = new ArrayList<IEditExpression>();

	/**
	 * Creates a new edit primary expression from another primary expression.
	 * 
	 * @param rewriter
	 *            the rewriter instance this edit element is used in
	 * @param expression
	 *            the primary expression that should be copied
	 */
	public EditPrimaryExpression(IRewriter rewriter,
		IPrimaryExpression expression) {
		super(rewriter);

		int childCount = expression.getChildCount();
		for (int n = 0; n < childCount; n++) {
			INode child = expression.getChild(n);
			// The position of a literal decides its role. At index 0 it is the head of the
			// expression, and at any later index it becomes a suffix member, whose edit writes a
			// leading dot. For a.b, child 0 is literal a and child 1 is literal b, which together
			// produce a and then .b.
			if (child instanceof ILiteral) {
				if (n == 0) {
					childNodes.add(rewriter
						.createLiteral((ILiteral) child));
				}
				else {
					childNodes.add(rewriter
						.createPrimarySuffixMember((ILiteral) child));
				}
			} else if (child instanceof IConstantLiteral) {
				childNodes.add(rewriter
					.createConstantLiteral((IConstantLiteral) child));
			} else if (child instanceof IBooleanLiteral) {
				childNodes.add(rewriter
					.createBooleanLiteral((IBooleanLiteral) child));
			} else if (child instanceof INullLiteral) {
				childNodes.add(rewriter
					.createNullLiteral((INullLiteral) child));
			} else if (child instanceof IUndefinedLiteral) {
				childNodes.add(rewriter
					.createUndefinedLiteral((IUndefinedLiteral) child));
			} else if (child instanceof IPrimaryExpressionPrefix) {
				childNodes.add(rewriter
					.createExpression((IPrimaryExpressionPrefix) child));
			} else
			if (child instanceof IAllocationExpression) {
				childNodes.add(rewriter
					.createExpression((IAllocationExpression) child));
			} else
			if (child instanceof IArrayInitializer) {
				childNodes.add(rewriter
					.createArrayInitializer((IArrayInitializer) child));
			} else
				if (child instanceof IObjectInitialiser) {
					childNodes.add(rewriter
						.createObjectInitializer((IObjectInitialiser) child));
				} else 
					if (child instanceof IAnonymousFunction) {
						childNodes.add(rewriter
							.createAnonymousFunction((IAnonymousFunction) child));
					} else
						if (child instanceof ITypeOfNode) {
							childNodes.add(rewriter
								.createTypeOf((ITypeOfNode) child));
						} else
							if (child instanceof IDeleteNode) {
								childNodes.add(rewriter
									.createDelete((IDeleteNode) child));
							} else
								if (child instanceof IArguments) {
									childNodes.add(rewriter
										.createArguments((IArguments) child));
								} else 
									if (child instanceof IArrayElementAccess) {
										childNodes.add(rewriter
											.createArrayElementAccess((IArrayElementAccess) child));
									}
			
		}
	}

	/**
	 * Starts with an empty child list; the expression produces no text until children are added.
	 */
	public EditPrimaryExpression(IRewriter rewriter) {
		super(rewriter);
	}


	@Override
	public void addExpressionChild(IEditExpression expressionChild) {
		// Appended children are written after all existing ones, with no separator inserted
		// between them.
		childNodes.add(expressionChild);
	}

	@Override
	public TextEdit getTextEdit(int offset) {
		MultiTextEdit newEdit = new MultiTextEdit();
		// Each child supplies its own punctuation, such as the dot from a suffix member, so none
		// is added here.
		for(IEditNode node : childNodes) {
			newEdit.addChild(node.getTextEdit(offset));
		}
		return newEdit;
	}

}
