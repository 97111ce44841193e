/*
 * Holds a raw string and turns it into its evaluated form by handing it to the evaluator's
 * evaluateString.
 */
package com.mitator.fdt.internal.core.evaluator.string;

import com.mitator.fdt.core.evaluator.IEvaluable;

public class EvaluableString
	<
		E extends IStringEvaluator<E>
	> 
	implements IEvaluable<String, E>
{

	public String value;

	public EvaluableString(String value) {
		this.value = value;
	}

	/**
	 * Reads the public field at call time, so later assignments to value change the result.
	 */
	public String evaluate(E evaluator) {
		return evaluator.evaluateString(value);
	}

}
