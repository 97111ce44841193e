/*
 * Logical AND node of the PT expression language.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.evaluator.ptExpression.IPTExpressionEvaluator;
import com.mitator.fdt.core.evaluator.ptExpression.PTResult;

public class ASTPTAndExpression extends ASTPTSimpleNode {

	public ASTPTAndExpression(int id) {
		super(id);
	}

	public ASTPTAndExpression(AbstractParser p, int id) {
		super(p, id);
	}
	
	/**
	 * A single child passes its result through unchanged. With two children, both are evaluated
	 * before combining, so the second still runs when the first is false.
	 */
	public PTResult evaluate(IPTExpressionEvaluator evaluator) {
		if(!hasChild(1)){
			return getSubResult(0, evaluator);
		}else{
			boolean result1 = getSubResult(0, evaluator).getBoolean();
			boolean result2 = getSubResult(1, evaluator).getBoolean();
		
			return PTResult.fromBoolean(result1 && result2);
		}		
	}

}
