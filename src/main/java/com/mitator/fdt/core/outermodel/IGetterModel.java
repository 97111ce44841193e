/*
 * Getter model, treated as a member function with nothing added.
 */
package com.mitator.fdt.core.outermodel;

public interface IGetterModel extends IMemberFunctionModel {

}
