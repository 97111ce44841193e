/*
 * Name node of an import statement. It is split into full, type and package names, and carries a
 * main binding plus lists of bindings and master-model targets.
 */
package com.mitator.fdt.core.dom;

import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.binding.Binding;

import java.util.List;

/**
 * References to the name part in an import statement.
 */
public interface IImportName extends IName {

	public String getFullName();

	public String getTypeName();

	public String getPackageName();

	public Binding getMainImportBinding();

	public IMasterModel getMainImportTarget();

	/**
	 * Like the two add methods, the binding and target getters are split by a fullQualified flag,
	 * so plain and fully qualified results are kept apart.
	 */
	public List<Binding> getImportBindings();

	public List<Binding> getImportBindings(boolean fullQualified);

	public List<IMasterModel> getImportTargets();

	public List<IMasterModel> getImportTargets(boolean fullQualified);

	public void addImportBinding(Binding binding);

	public void addImportBindingFullQualified(Binding binding);

	public boolean isMultiImport();

}
