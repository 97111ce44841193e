/*
 * Model that collects error models and returns the list of them.
 */
package com.mitator.fdt.core.outermodel;

import java.util.List;

public interface IErrorCarrierModel {

	void addErrorModel(ErrorModel errorModel);
	List<ErrorModel> getErrorModelList();

}
