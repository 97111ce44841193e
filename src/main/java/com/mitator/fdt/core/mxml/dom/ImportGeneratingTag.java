/*
 * Contract for a tag that reports, for a given build context, the set of bindings it needs
 * imported.
 */
package com.mitator.fdt.core.mxml.dom;

import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.binding.Binding;

import java.util.Set;

public interface ImportGeneratingTag {

	Set<Binding> getImportBindings(IBuildContext buildContext);
}
