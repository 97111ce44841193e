/*
 * Holds a resource whose src and dest are template strings and whose process flag is an
 * expression. fillResource evaluates them into an AbstractTemplateResource. The fields are
 * package-private, so same-package code sets them.
 */
package com.mitator.fdt.internal.core.preferences.projectTemplate;

import com.mitator.fdt.core.evaluator.ptExpression.IPTExpression;
import com.mitator.fdt.core.evaluator.ptExpression.PTResult;
import com.mitator.fdt.core.preferences.projectTemplate.IRawTemplateResource;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateEvaluator;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateResource;
import com.mitator.fdt.core.preferences.projectTemplate.RawTemplateString;

public abstract class AbstractRawTemplateResource implements IRawTemplateResource{

	RawTemplateString src, dest;
	IPTExpression process;
	
	@Override
	public RawTemplateString getSrc() { return src; }

	@Override
	public RawTemplateString getDest() { return dest; }

	@Override
	public IPTExpression getProcess() { return process; }

	public ITemplateResource fillResource(AbstractTemplateResource abstractTemplateResource,
			ITemplateEvaluator templateEvaluator) {
		// A missing src or dest stays null. Otherwise RawTemplateString.evaluate resolves it with
		// the given evaluator.
		abstractTemplateResource.src = (src == null) ? null : src.evaluate(templateEvaluator);
		abstractTemplateResource.dest = (dest == null) ? null : dest.evaluate(templateEvaluator);
		// With no process expression the resource defaults to process = true. Otherwise the
		// expression evaluator computes the expression and its result is read as a boolean.
		abstractTemplateResource.process = (process == null) ? true : templateEvaluator.getExpressionEvaluator()
				.evaluate(process).getBoolean();
		return abstractTemplateResource;
	}


}
