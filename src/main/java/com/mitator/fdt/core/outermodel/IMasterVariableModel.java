/*
 * Joins the master-model and variable-model contracts into one type, adding no members.
 */
package com.mitator.fdt.core.outermodel;

public interface IMasterVariableModel extends IMasterModel, IVariableModel {
}
