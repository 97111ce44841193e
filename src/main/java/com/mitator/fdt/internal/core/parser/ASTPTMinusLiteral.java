/*
 * Evaluates a unary minus node: child 0 is evaluated, read as a float and negated, so 2.5 becomes
 * -2.5 in the float result.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.evaluator.ptExpression.IPTExpressionEvaluator;
import com.mitator.fdt.core.evaluator.ptExpression.PTResult;

public class ASTPTMinusLiteral extends ASTPTSimpleNode {

	public ASTPTMinusLiteral(int id) {
		super(id);
	}

	public ASTPTMinusLiteral(AbstractParser p, int id) {
		super(p, id);
	}

	public PTResult evaluate(IPTExpressionEvaluator evaluator) {
		return PTResult.fromFloat(-getSubResult(0, evaluator).getFloat());
	}
}
