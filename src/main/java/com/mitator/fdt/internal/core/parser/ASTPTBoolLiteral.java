/*
 * Comparison node of the PT expression language whose operator is picked by the choice field.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.evaluator.ptExpression.IPTExpressionEvaluator;
import com.mitator.fdt.core.evaluator.ptExpression.PTResult;

public class ASTPTBoolLiteral extends ASTPTSimpleNode {
	
	// 0: single operand, 1/2: string == / !=, 3-6: numeric < <= > >=
	int choice;
	
	public ASTPTBoolLiteral(int id) {
		super(id);
	}

	public ASTPTBoolLiteral(AbstractParser p, int id) {
		super(p, id);
	}

	/**
	 * Equality compares the operands with String.equals, so case matters and abc differs from ABC.
	 * Ordering compares them as floats, so 2 < 10 holds numerically. A choice above 6 matches no
	 * case and yields false.
	 */
	public PTResult evaluate(IPTExpressionEvaluator evaluator) {
		if(choice==0){
			return getSubResult(0, evaluator);
		}else if(choice<3){
			String result1 = getSubResult(0, evaluator).getString();
			String result2 = getSubResult(1, evaluator).getString();
			boolean result;
			switch (choice) {
			case 1: {
				result = result1.equals(result2);
				break;
			}
			// A choice that reaches this branch and is not 1 can only be 2, so this is the !=
			// case.
			default: {
				result = !result1.equals(result2);
			}
			}
			return PTResult.fromBoolean(result);
		}else{
			boolean result = false;
			float result1 = getSubResult(0, evaluator).getFloat();
			float result2 = getSubResult(1, evaluator).getFloat();
			switch (choice) {
			case 3: {
				result = result1 < result2;
				break;
			}
			case 4: {
				result = result1 <= result2;
				break;
			}
			case 5: {
				result = result1 > result2;
				break;
			}
			case 6: {
				result = result1 >= result2;
				break;
			}
			}
			return PTResult.fromBoolean(result);
		}
	}
}
