/*
 * Evaluates a literal node by passing evaluation through to child 0 and returning that child's
 * result without any change.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.evaluator.ptExpression.IPTExpressionEvaluator;
import com.mitator.fdt.core.evaluator.ptExpression.PTResult;

public class ASTPTLiteral extends ASTPTSimpleNode {

	public ASTPTLiteral(int id) {
		super(id);
	}

	public ASTPTLiteral(AbstractParser p, int id) {
		super(p, id);
	}

	public PTResult evaluate(IPTExpressionEvaluator evaluator) {
		return getSubResult(0, evaluator);
	}
}
