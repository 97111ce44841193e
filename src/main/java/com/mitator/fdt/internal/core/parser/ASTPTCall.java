/*
 * Function call node of the PT expression language: child 0 gives the function name and an
 * optional ASTPTArguments child at index 1 gives the arguments, and both are handed to the
 * evaluator.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.evaluator.ptExpression.IPTExpressionEvaluator;
import com.mitator.fdt.core.evaluator.ptExpression.PTResult;

import java.util.List;

public class ASTPTCall extends ASTPTSimpleNode {

	public ASTPTCall(int id) {
		super(id);
	}

	public ASTPTCall(AbstractParser p, int id) {
		super(p, id);
	}

	public PTResult evaluate(IPTExpressionEvaluator evaluator) {
		String functionName = getSubResult(0, evaluator).getString();
		List<PTResult> args = evaluateArguments(evaluator);
		return evaluator.invokeFunction(functionName, args);
	}
	/**
	 * Returns null rather than an empty list when the call has no argument child, so
	 * invokeFunction must accept null.
	 */
	public List<PTResult> evaluateArguments(IPTExpressionEvaluator evaluator){
		List<PTResult> args = null;
		if (getChildCount() > 1) {
			args = ((ASTPTArguments) getChild(1)).getArguments(evaluator);
		}
		return args;
	}
	/**
	 * Reads the raw source text of child 0, trimmed, instead of evaluating it as evaluate does.
	 */
	public String getCallName() {
		return this.getChild(0).getContent().trim();
	}
}
