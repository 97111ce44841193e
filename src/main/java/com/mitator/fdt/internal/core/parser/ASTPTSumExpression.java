/*
 * Evaluates an additive node over at most two children as floats, adding or subtracting according
 * to choice.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.evaluator.ptExpression.IPTExpressionEvaluator;
import com.mitator.fdt.core.evaluator.ptExpression.PTResult;

public class ASTPTSumExpression extends ASTPTSimpleNode {

	/**
	 * 0 selects addition, and any other value selects subtraction.
	 */
	int choice;

	public ASTPTSumExpression(int id) {
		super(id);
	}

	public ASTPTSumExpression(AbstractParser p, int id) {
		super(p, id);
	}

	public PTResult evaluate(IPTExpressionEvaluator evaluator) {
		if (!hasChild(1)) {
			return getSubResult(0, evaluator);
		}
		float a = getSubResult(0, evaluator).getFloat();
		float b = getSubResult(1, evaluator).getFloat();

		// For example, 5 and 2 give 7 when choice is 0, and 3 otherwise.
		return PTResult.fromFloat(choice == 0 ? a + b : a - b);
	}
}
