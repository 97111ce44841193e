/*
 * Decides whether every execution path through the statements inside an offset range ends in a
 * return, and whether any return lies in that range at all. applyTo narrows the given node to the
 * range, then visit walks the tree bottom-up, computing each child's result before combine merges
 * them by node kind. Both answers are stored in fields that the getters read afterwards, so
 * applyTo must run first.
 */
package com.mitator.fdt.core.refactoring2;

import com.mitator.fdt.core.dom.IBlock;
import com.mitator.fdt.core.dom.IBreakStatement;
import com.mitator.fdt.core.dom.ICase;
import com.mitator.fdt.core.dom.IDoStatement;
import com.mitator.fdt.core.dom.IForEachInStatement;
import com.mitator.fdt.core.dom.IForInStatement;
import com.mitator.fdt.core.dom.IForStatement;
import com.mitator.fdt.core.dom.IIfStatement;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IReturnStatement;
import com.mitator.fdt.core.dom.IStatementList;
import com.mitator.fdt.core.dom.ISwitchStatement;
import com.mitator.fdt.core.dom.IWhileStatement;
import com.mitator.fdt.core.refactoring2.utils.AstUtils;

public class AllPathsReturnChecker {

	private boolean returnFound;
	/**
	 * Holds the result of the last applyTo, whereas returnFound is only ever set to true and so
	 * stays true across later calls on the same instance.
	 */
	private boolean returnFoundOnAllPaths;
	private int beginOffset;
	private int endOffset;

	public AllPathsReturnChecker(final int offset, final int length) {
		beginOffset = offset;
		endOffset = offset + length;
	}

	private boolean visit(final INode node) {

		if (node == null) {
			return false;
		}

		// prepare results of children
		int c = node.getChildCount();
		// Children are evaluated before their parent, so returnFound is set by any in-range return
		// even when the parent's combination discards that child's result.
		boolean[] childResults = new boolean[c];
		for (int i = 0; i < c; i++) {
			childResults[i] = visit(node.getChild(i));
		}

		return combine(node, childResults);

	}

	/**
	 * A node counts only if it lies wholly in the range: with begin 10 and end 30, offset 12 with
	 * length 18 passes, but offset 12 with length 19 ends at 31 and fails.
	 */
	private boolean checkOffset(final INode node) {
		int offset = node.getOffset();
		if (beginOffset <= offset && offset + node.getLength() <= endOffset) {
			return true;
		}
		return false;
	}

	private boolean combine(final INode node, final boolean[] childResults) {

		if (node instanceof IIfStatement) {
			// Children 1 and 2 must both return; an if with other than three children gives false.
			if (childResults.length == 3 && childResults[1] && childResults[2]) {
				return true;
			}
			return false;
		}

		// For-style loops are never counted as guaranteeing a return, whatever their body does.
		if (node instanceof IForInStatement) {
			return false;
		}

		if (node instanceof IForEachInStatement) {
			return false;
		}

		if (node instanceof IForStatement) {
			return false;
		}

		if (node instanceof IDoStatement) {

			// A do loop takes the result of its child at index 1.
			return childResults[1];

		}

		if (node instanceof IWhileStatement) {

			// Only a while whose condition AstUtils judges always true can pass on its child's
			// result.
			if (AstUtils.isConditionTrue((IWhileStatement) node)) {
				return childResults[1];
			}

			return false;
		}

		if (node instanceof ICase) {
			return or(childResults);
		}

		if (node instanceof ISwitchStatement) {

			// Without a default case some value matches no case, so the switch cannot guarantee a
			// return.
			if (AstUtils.hasDefaultCase((ISwitchStatement) node) && or(childResults)) {
				return true;
			}

			return false;

		}

		if (node instanceof IBlock && node.getNodeParent() instanceof ISwitchStatement) {

			// combine fallthroughs
			int i = node.getChildCount() - 1;

			// Walks backwards so a chain of fall-throughs carries a return forward: for cases with
			// results false, false, true where the first two fall through, index 1 becomes true
			// and then index 0. The last case has no successor and is left unchanged; each earlier
			// child is cast to ICase.
			while (i > 0) {
				i--;
				if (AstUtils.flatFallThrough((ICase) node.getChild(i))) {
					childResults[i] = childResults[i] || childResults[i + 1];
				}
			}

			// After merging, every case must return, and the block itself must lie inside the
			// range.
			if (checkOffset(node)) {
				return and(childResults);
			}

			return false;

		}

		if (node instanceof IReturnStatement) {

			// a return doesn't mean automatically that all return paths are
			// covered
			if (checkOffset(node)) {
				returnFound = true;
				return true;
			}

			return false;

		}

		if (node instanceof IStatementList) {

			int c = node.getChildCount();
			// Statements are read in source order: an in-range break reached before any returning
			// statement ends the path without a return, while the first in-range child whose
			// result is true makes the whole list return.
			for (int i = 0; i < c; i++) {
				INode child = node.getChild(i);
				if (checkOffset(child)) {

					if (child instanceof IBreakStatement) {
						return false;
					}

					if (childResults[i]) {
						return true;
					}

				}

			}

			return false;

		}

		// default -> positive if at least one path is positive
		return or(childResults);

	}

	private boolean or(final boolean... values) {
		for (boolean item : values) {
			if (item) {
				return item;
			}
		}
		return false;
	}

	private boolean and(final boolean... values) {
		for (boolean item : values) {
			if (!item) {
				return item;
			}
		}
		return true;
	}

	public void applyTo(final INode node) {
		// The walk starts from the node fitted to the range, not from the node passed in.
		INode narrowed = AstUtils.narrowNode(node, beginOffset, endOffset - beginOffset);
		returnFoundOnAllPaths = visit(narrowed);
	}

	public boolean isReturnFound() {
		return returnFound;
	}

	public boolean isReturnFoundOnAllPaths() {
		return returnFoundOnAllPaths;
	}

}
