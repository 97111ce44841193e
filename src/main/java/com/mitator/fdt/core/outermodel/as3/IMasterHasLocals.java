package com.mitator.fdt.core.outermodel.as3;

import java.util.List;

/**
 * Master model of a source file that also owns the file's local declarations: besides local
 * functions, variables and namespaces, the classes and interfaces declared beside the package
 * block. Its add methods expect a non-null model.
 */
public interface IMasterHasLocals extends IAS3HasLocals {

	List<IAS3LocalClassModel> getLocalClasses();

	List<IAS3LocalInterfaceModel> getLocalInterfaces();

	void addLocalClass(IAS3LocalClassModel model);

	void addLocalInterface(IAS3LocalInterfaceModel model);

}
