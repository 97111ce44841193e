/*
 * Evaluates a boolean negation node: child 0 is evaluated, read as a boolean and inverted, so true
 * yields false and false yields true.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.evaluator.ptExpression.IPTExpressionEvaluator;
import com.mitator.fdt.core.evaluator.ptExpression.PTResult;

public class ASTPTNegBoolLiteral extends ASTPTSimpleNode {

	public ASTPTNegBoolLiteral(int id) {
		super(id);
	}

	public ASTPTNegBoolLiteral(AbstractParser p, int id) {
		super(p, id);
	}

	public PTResult evaluate(IPTExpressionEvaluator evaluator) {
		return PTResult.fromBoolean(!getSubResult(0, evaluator).getBoolean());
	}
}
