/*
 * Evaluates a multiplicative node over at most two children as floats, picking the operator from
 * choice.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.evaluator.ptExpression.IPTExpressionEvaluator;
import com.mitator.fdt.core.evaluator.ptExpression.PTResult;

public class ASTPTProductExpression extends ASTPTSimpleNode {

	/**
	 * Selects the operator: 0 multiplies, 1 divides and 2 takes the remainder.
	 */
	int choice;

	public ASTPTProductExpression(int id) {
		super(id);
	}

	public ASTPTProductExpression(AbstractParser p, int id) {
		super(p, id);
	}

	public PTResult evaluate(IPTExpressionEvaluator evaluator) {
		// A single child is passed through unchanged, without being converted to a float.
		if (!hasChild(1)) {
			return getSubResult(0, evaluator);
		}
		float a = getSubResult(0, evaluator).getFloat();
		float b = getSubResult(1, evaluator).getFloat();
		float res = 0;

		// Any choice other than 0, 1 or 2 leaves res at 0, so the result is 0.0; for example, 7
		// and 2 give 14, 3.5 or 1 for choices 0, 1 and 2.
		switch (choice) {
		case 0:
			res = a * b;
			break;
		case 1:
			res = a / b;
			break;
		case 2:
			res = a % b;
			break;
		}

		return PTResult.fromFloat(res);
	}
}
