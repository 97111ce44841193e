/*
 * Evaluates a factor node by delegating to its first child, so the result is whatever child 0
 * yields; any further children are ignored.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.evaluator.ptExpression.IPTExpressionEvaluator;
import com.mitator.fdt.core.evaluator.ptExpression.PTResult;

public class ASTPTFactorExpression extends ASTPTSimpleNode {

	public ASTPTFactorExpression(int id) {
		super(id);
	}

	public ASTPTFactorExpression(AbstractParser p, int id) {
		super(p, id);
	}

	public PTResult evaluate(IPTExpressionEvaluator evaluator) {
		return getSubResult(0, evaluator);
	}
}
