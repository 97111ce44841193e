/*
 * Computes, for one variable and a selected source range, whether every path through that range
 * writes the variable before reading it. visit walks the tree bottom-up, and combine reduces each
 * node's child results to a UseMode. In that reduction, or takes the first effect in evaluation
 * order, and and takes the weakest outcome across alternative branches. A result of Assigned means
 * the variable is fully defined, and filter applies this test to a list of variables.
 */
package com.mitator.fdt.core.refactoring2;

import com.mitator.fdt.core.dom.IArgumentList;
import com.mitator.fdt.core.dom.IAssignment;
import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.IBlock;
import com.mitator.fdt.core.dom.IBreakStatement;
import com.mitator.fdt.core.dom.ICase;
import com.mitator.fdt.core.dom.IConditionalExpression;
import com.mitator.fdt.core.dom.IDoStatement;
import com.mitator.fdt.core.dom.IForEachInStatement;
import com.mitator.fdt.core.dom.IForInStatement;
import com.mitator.fdt.core.dom.IForStatement;
import com.mitator.fdt.core.dom.IIfStatement;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IReturnStatement;
import com.mitator.fdt.core.dom.IStatementList;
import com.mitator.fdt.core.dom.ISwitchStatement;
import com.mitator.fdt.core.dom.IWhileStatement;
import com.mitator.fdt.core.outermodel.ErrorModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.IVariableModel;
import com.mitator.fdt.core.outermodel.as3.IAS3LocalVariableModel;
import com.mitator.fdt.core.refactoring2.utils.AstUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks if a variable has always a defined value when read.
 */
public class VariableFullyDefinedChecker {
	/**
	 * Selection range with an exclusive end, set once in the constructor.
	 */
	private int beginOffset;
	private int endOffset;
	private IVariableModel variable;

	public VariableFullyDefinedChecker(IVariableModel variable, int offset,
			int length) {
		this.variable = variable;
		this.beginOffset = offset;
		this.endOffset = offset + length;
	}

	/**
	 * True only when the node lies wholly within the range.
	 */
	private boolean checkOffset(INode node) {
		int offset = node.getOffset();
		if (beginOffset <= offset && offset + node.getLength() <= endOffset)
			return true;
		else
			return false;
	}

	/**
	 * @param node
	 *            the node to visit
	 * @return the result of visiting the node
	 */
	public UseMode visit(INode node) {
		// Children are visited first and their results stored by child index, which combine reads
		// by position.
		if (node != null) {
			int c = node.getChildCount();
			UseMode[] ts = new UseMode[c];
			for (int i = 0; i < c; i++) {
				ts[i] = visit(node.getChild(i));
			}
			return combine(node, ts);
		} else {
			return null;
		}
	}

	protected UseMode combine(INode node, UseMode[] childValues) {
		// Child 0 runs first, and the two branches are joined with and, so both must assign. For
		// example, if (c) x = 1; else x = 2; gives or(None, and(Assigned, Assigned)) = Assigned.
		// Without an else the branch may be skipped, giving None.
		if (node instanceof IIfStatement) {
			return or(childValues[0], childValues.length == 3 ? and(
					childValues[1], childValues[2]) : UseMode.None);
		} else if (node instanceof IConditionalExpression) {
			return or(childValues[0], childValues.length == 3 ? and(
					childValues[1], childValues[2]) : UseMode.None);
		} else if (node instanceof IAssignment) {
			// The right side (child 1) is evaluated before the target, so x = x + 1 gives
			// or(Accessed, Assigned) = Accessed.
			return or(childValues[1], childValues[0]);
		} else if (node instanceof IForStatement) {
			// Only the first two children count; any later ones are ignored.
			return or(childValues[0], childValues[1]);
		} else if (node instanceof IArgumentList) {
			return or(childValues);
		} else if (node instanceof IDoStatement) {
			return or(childValues[0], childValues[1]);
		} else if (node instanceof IWhileStatement) {
			// The body counts only when AstUtils reports the condition as always true; otherwise
			// only child 0 is used.
			if (AstUtils.isConditionTrue((IWhileStatement) node))
				return or(childValues[0], childValues[1]);
			else
				return childValues[0];
		} else if (node instanceof ILiteral) {
			ILiteral literal = (ILiteral) node;
			IOuterModelElement target = VariableUtils.getLiteralTarget(literal);
			// Only references that resolve to this checker's variable count.
			if (variable.equals(target)) {
				return VariableUtils.getUseMode(literal, target);
			}
			return UseMode.None;
		} else if (node instanceof IBasicVariableDeclaration) {
			IBasicVariableDeclaration declarator = (IBasicVariableDeclaration) node;
			IOuterModelElement target = VariableUtils
					.getDeclarationTarget(declarator);
			UseMode a;
			// Only declarations of a local variable or error model equal to the variable count
			// here.
			if ((target instanceof IAS3LocalVariableModel || target instanceof ErrorModel)
					&& variable.equals(target)) {
				a = VariableUtils.getUseMode(declarator, target);
			} else {
				a = UseMode.None;
			}

			if ((node instanceof IForInStatement)
					|| node instanceof IForEachInStatement) {
				// For for-in and for-each, child 1 is taken before the declaration and child 2
				// after it.
				return or(childValues[1], a, childValues[2]);
			} else {
				return a;
			}

		} else if (node instanceof ISwitchStatement) {
			// Without a default no case need run, so nothing is guaranteed.
			if (!AstUtils.hasDefaultCase((ISwitchStatement) node))
				return UseMode.None;
			else
				return or(childValues);
		} else if (node instanceof ICase) {
			return or(childValues);
		} else if (node instanceof IBlock
				&& node.getNodeParent() instanceof ISwitchStatement) {
			int c = node.getChildCount();

			// Walks from the last case backward so that a chain of fall-throughs carries forward.
			// If case 1 falls into case 2, which assigns, case 1 becomes or(None, Assigned) =
			// Assigned. All cases are then joined with and.
			for (int i = c - 1; i > 0; --i) {
				if (AstUtils.flatFallThrough((ICase) node.getChild(i - 1))) {
					childValues[i - 1] = or(childValues[i - 1], childValues[i]);
				}
			}

			// A switch body only partly inside the selection yields None.
			if (this.checkOffset(node))
				return and(childValues);
			else
				return UseMode.None;
		} else if (node instanceof IStatementList) {
			// Use a the first non none child's value.
			int c = node.getChildCount();
			// Children outside the range are skipped. A break ends the search, and a return ends
			// it after its own value is checked.
			for (int i = 0; i < c; i++) {
				INode child = node.getChild(i);
				if (!this.checkOffset(child)) {
					continue;
				}
				if (child instanceof IBreakStatement) {
					break;
				}
				if (childValues[i] != UseMode.None)
					return childValues[i];
				if (child instanceof IReturnStatement)
					break;
			}
			return UseMode.None;
		}

		return or(childValues);
	}

	/**
	 * The first non-None value wins, modelling the earliest effect in evaluation order.
	 */
	private UseMode or(UseMode... as) {
		for (UseMode a : as) {
			if (a != UseMode.None)
				return a;
		}
		return UseMode.None;
	}

	/**
	 * Any Accessed or Modified wins, since that branch reads the value first, then any None.
	 * Otherwise the result is Assigned.
	 */
	private UseMode and(UseMode... as) {
		for (UseMode a : as) {
			if (a == UseMode.Accessed || a == UseMode.Modified)
				return a;
		}

		for (UseMode a : as) {
			if (a == UseMode.None)
				return a;
		}
		return UseMode.Assigned;
	}

	/**
	 * @param takeFullyDefined
	 *            if true only fully defined are added, otherwise only not fully
	 *            defined
	 */
	public static List<IVariableModel> filter(INode node,
			List<IVariableModel> list, boolean takeFullyDefined, int offset,
			int length) {
		// Narrows the node to the range, then runs a new checker per variable. With
		// takeFullyDefined true only variables whose result is Assigned are kept; with false all
		// others are kept, including unused ones.
		List<IVariableModel> res = new ArrayList<IVariableModel>();

		node = AstUtils.narrowNode(node, offset, length);
		for (IVariableModel vm : list) {
			VariableFullyDefinedChecker c = new VariableFullyDefinedChecker(vm,
					offset, length);
			UseMode visit = c.visit(node);
			if (takeFullyDefined == (visit == UseMode.Assigned))
				res.add(vm);
		}
		return res;
	}

}
