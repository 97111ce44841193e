/*
 * Marks a member function as a setter, adding no members of its own.
 */
package com.mitator.fdt.core.outermodel;

public interface ISetterModel extends IMemberFunctionModel {

}
