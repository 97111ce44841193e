/*
 * Evaluates an expression node by handing evaluation straight to child 0, so its result is exactly
 * what that first child produces.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.evaluator.ptExpression.IPTExpressionEvaluator;
import com.mitator.fdt.core.evaluator.ptExpression.PTResult;

public class ASTPTExpression extends ASTPTSimpleNode {

	public ASTPTExpression(int id) {
		super(id);
	}

	public ASTPTExpression(AbstractParser p, int id) {
		super(p, id);
	}

	public PTResult evaluate(IPTExpressionEvaluator evaluator) {
		return getSubResult(0, evaluator);
	}
}
