/*
 * Wrapper node in the PT expression language whose result is exactly the result of its first
 * child.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.evaluator.ptExpression.IPTExpressionEvaluator;
import com.mitator.fdt.core.evaluator.ptExpression.PTResult;

public class ASTPTBoolExpression extends ASTPTSimpleNode {

	public ASTPTBoolExpression(int id) {
		super(id);
	}

	public ASTPTBoolExpression(AbstractParser p, int id) {
		super(p, id);
	}
	
	public PTResult evaluate(IPTExpressionEvaluator evaluator) {
		return getSubResult(0, evaluator);
	}
}
