/*
 * A named definition whose evaluation returns Void, so it yields no value.
 */
package com.mitator.fdt.core.preferences.projectTemplate;

import com.mitator.fdt.core.evaluator.IEvaluable;

public interface ITemplateExpressionDef extends IEvaluable<Void, ITemplateEvaluator> {

	String getName();
}
