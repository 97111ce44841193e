/*
 * A raw resource to copy into a project, with source and destination still as template strings; it
 * evaluates to an ITemplateResource.
 */
package com.mitator.fdt.core.preferences.projectTemplate;

import com.mitator.fdt.core.evaluator.IEvaluable;
import com.mitator.fdt.core.evaluator.ptExpression.IPTExpression;

public interface IRawTemplateResource extends IEvaluable<ITemplateResource, ITemplateEvaluator> {

	public RawTemplateString getSrc();

	public RawTemplateString getDest();

	/**
	 * An expression, not yet evaluated, that decides whether the resource is processed.
	 */
	public IPTExpression getProcess();
}
