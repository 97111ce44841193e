/*
 * Looks up a variable: child 0 is evaluated to a string name, and the evaluator returns the value
 * bound to that name.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.evaluator.ptExpression.IPTExpressionEvaluator;
import com.mitator.fdt.core.evaluator.ptExpression.PTResult;

public class ASTPTVariable extends ASTPTSimpleNode {

	public ASTPTVariable(int id) {
		super(id);
	}

	public ASTPTVariable(AbstractParser p, int id) {
		super(p, id);
	}

	public PTResult evaluate(IPTExpressionEvaluator evaluator) {
		return evaluator.getNamedExpressionValue(getSubResult(0, evaluator).getString());
	}
}
