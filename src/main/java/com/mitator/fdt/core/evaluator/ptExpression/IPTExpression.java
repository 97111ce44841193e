/*
 * An evaluable whose result is a PTResult, evaluated by IPTExpressionEvaluator.
 */
package com.mitator.fdt.core.evaluator.ptExpression;

import com.mitator.fdt.core.evaluator.IEvaluable;

public interface IPTExpression extends IEvaluable<PTResult, IPTExpressionEvaluator> {

}
