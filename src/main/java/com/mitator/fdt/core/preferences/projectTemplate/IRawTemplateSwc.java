/*
 * A raw SWC entry that evaluates to an ITemplateSwc; unlike other raw types, its getters return
 * plain strings.
 */
package com.mitator.fdt.core.preferences.projectTemplate;

import com.mitator.fdt.core.evaluator.IEvaluable;

public interface IRawTemplateSwc extends IEvaluable<ITemplateSwc, ITemplateEvaluator> {

	public String getPath();

	public String getAsDocLocation();

	public String getSourceLocation();
}
