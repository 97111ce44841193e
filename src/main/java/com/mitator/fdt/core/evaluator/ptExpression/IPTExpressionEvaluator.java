/*
 * The evaluator for these expressions: it looks up named values and calls functions by name with
 * PTResult arguments.
 */
package com.mitator.fdt.core.evaluator.ptExpression;

import com.mitator.fdt.core.evaluator.IEvaluator;

import java.util.List;

public interface IPTExpressionEvaluator extends IEvaluator<IPTExpressionEvaluator> {

	public PTResult getNamedExpressionValue(String propertyName);

	public PTResult invokeFunction(String name, List<PTResult> args);
}
