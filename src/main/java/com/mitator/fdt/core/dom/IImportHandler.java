/*
 * Import queries for a carrier of imports: whether an import is needed or already present, and
 * which Bindings the imports yield.
 */
package com.mitator.fdt.core.dom;

import com.mitator.fdt.core.outermodel.binding.Binding;

import java.util.List;

public interface IImportHandler {

	public boolean isImportNeeded(String importPackage, String importType);

	public boolean isImporting(String importType);

	public boolean isImporting(String importPackage, String importType);

	public boolean isImportCarrier();

	/**
	 * Each binding getter has an overload taking a fullQualified flag. The no-argument forms leave
	 * that choice to the implementation.
	 */
	public List<Binding> getImportBindings();

	public List<Binding> getImportBindings(boolean fullQualified);

	public List<Binding> getImportBindingsByImportDeclarations();

	public List<Binding> getImportBindingsByImportDeclarations(
			boolean fullQualified);

}
