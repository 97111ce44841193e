/*
 * Lets a model hold an ordered list of parameter models and append more.
 */
package com.mitator.fdt.core.outermodel;

import java.util.List;

public interface IParameterableModel {

	List<ParameterModel> getParameters();
	
	void addParameter(ParameterModel parameterModel);
	
}
