/*
 * Raw form of a template folder that adds an optional recursion expression to the shared resource
 * data; evaluate resolves that expression to a flag and then lets the base class fill the
 * remaining fields.
 */
package com.mitator.fdt.internal.core.preferences.projectTemplate;

import com.mitator.fdt.core.evaluator.ptExpression.IPTExpression;
import com.mitator.fdt.core.evaluator.ptExpression.PTResult;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateEvaluator;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateResource;

public class RawTemplateFolder extends AbstractRawTemplateResource {

	public IPTExpression recursive;

	public IPTExpression getRecursive() {
		return recursive;
	}

	public ITemplateResource evaluate(
			ITemplateEvaluator templateEvaluator) {
		TemplateFolder folder = new TemplateFolder();
		// Without an expression the folder is recursive. Otherwise the expression must yield a
		// PTResult whose boolean decides.
		folder.recursive = recursive == null ? true :  templateEvaluator.getExpressionEvaluator().evaluate(recursive).getBoolean();
		// The folder's own flag is set before the shared fields are filled.
		return fillResource(folder, templateEvaluator);
	}

}
