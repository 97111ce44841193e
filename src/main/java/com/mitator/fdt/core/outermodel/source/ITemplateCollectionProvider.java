/*
 * Supplies a template collection for code generation.
 */
package com.mitator.fdt.core.outermodel.source;

import com.mitator.fdt.core.code.generator.TemplateCollection;

public interface ITemplateCollectionProvider {

	public TemplateCollection getTemplateCollection();

}
