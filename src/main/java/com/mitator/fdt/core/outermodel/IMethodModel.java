/*
 * Narrows member functions to methods and redeclares the signature comparison against another
 * method.
 */
package com.mitator.fdt.core.outermodel;

public interface IMethodModel extends IMemberFunctionModel {

	@Override
	public boolean isSegnatureEqual(IMethodModel otherMethod);

}
