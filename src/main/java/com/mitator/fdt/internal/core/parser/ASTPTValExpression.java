/*
 * Evaluates a value expression node by delegating to its first child, returning child 0's result
 * as it is.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.evaluator.ptExpression.IPTExpressionEvaluator;
import com.mitator.fdt.core.evaluator.ptExpression.PTResult;

public class ASTPTValExpression extends ASTPTSimpleNode {

	public ASTPTValExpression(int id) {
		super(id);
	}

	public ASTPTValExpression(AbstractParser p, int id) {
		super(p, id);
	}

	public PTResult evaluate(IPTExpressionEvaluator evaluator) {
		return getSubResult(0, evaluator);
	}
}
