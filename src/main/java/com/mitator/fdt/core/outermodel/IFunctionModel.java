/*
 * Typed element with parameters that can also carry error models.
 */
package com.mitator.fdt.core.outermodel;

public interface IFunctionModel extends ITypedModel, IParameterableModel, IOuterModelElement, IErrorCarrierModel {

}
