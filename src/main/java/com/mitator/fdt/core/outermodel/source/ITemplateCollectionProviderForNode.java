/*
 * Supplies the template collection to use for a given AS syntax tree node.
 */
package com.mitator.fdt.core.outermodel.source;

import com.mitator.fdt.core.code.generator.TemplateCollection;
import com.mitator.fdt.core.dom.INode;

public interface ITemplateCollectionProviderForNode {

	public TemplateCollection getTemplateCollectionFor(INode node);

}
