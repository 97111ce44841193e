/*
 * A key paired with an expression; evaluating the entry gives a PTResult.
 */
package com.mitator.fdt.core.preferences.projectTemplate;

import com.mitator.fdt.core.evaluator.IEvaluable;
import com.mitator.fdt.core.evaluator.ptExpression.IPTExpression;
import com.mitator.fdt.core.evaluator.ptExpression.PTResult;

public interface ITemplateMapEntry extends IEvaluable<PTResult, ITemplateEvaluator> {

	public String getKey();

	public IPTExpression getValue();
}
