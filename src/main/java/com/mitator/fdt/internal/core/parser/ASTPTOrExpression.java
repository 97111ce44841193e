/*
 * Evaluates a logical-or node over at most two children, combining their boolean values.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.evaluator.ptExpression.IPTExpressionEvaluator;
import com.mitator.fdt.core.evaluator.ptExpression.PTResult;

public class ASTPTOrExpression extends ASTPTSimpleNode {

	public ASTPTOrExpression(int id) {
		super(id);
	}

	public ASTPTOrExpression(AbstractParser p, int id) {
		super(p, id);
	}

	public PTResult evaluate(IPTExpressionEvaluator evaluator) {
		// With a single child the node is just a wrapper, so that child's result passes through
		// without being turned into a boolean.
		if (!hasChild(1)) {
			return getSubResult(0, evaluator);
		}
		// Both children are always evaluated, so the right side runs even when the left is already
		// true.
		boolean a = getSubResult(0, evaluator).getBoolean();
		boolean b = getSubResult(1, evaluator).getBoolean();
		return PTResult.fromBoolean(a || b);
	}
}
