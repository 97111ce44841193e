/*
 * Base class for PT expression nodes, giving subclasses indexed access to child nodes and their
 * evaluated results. Evaluation recurses down the tree through getSubResult.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.evaluator.ptExpression.IPTExpression;
import com.mitator.fdt.core.evaluator.ptExpression.IPTExpressionEvaluator;
import com.mitator.fdt.core.evaluator.ptExpression.PTResult;

public abstract class ASTPTSimpleNode extends SimpleNode implements
		IPTExpression {
	public ASTPTSimpleNode(int id) {
		super(id);
	}

	public ASTPTSimpleNode(AbstractParser p, int id) {
		super(p, id);
	}

	/**
	 * Assumes child i is itself a PT node; the cast fails for any other node type.
	 */
	protected ASTPTSimpleNode getSubPTExp(int i) {
		return (ASTPTSimpleNode) getChild(i);
	}

	protected PTResult getSubResult(int i, IPTExpressionEvaluator evaluator) {
		// Recursion point for evaluation: child i is cast to a PT node and evaluated with the same
		// evaluator.
		return ((ASTPTSimpleNode) getChild(i)).evaluate(evaluator);
	}

	/**
	 * True when index i is within the child count; for example, two children give true for 0 and 1
	 * and false for 2.
	 */
	protected boolean hasChild(int i) {
		if (getChildCount() > i) {
			return true;
		} else {
			return false;
		}
	}

}
