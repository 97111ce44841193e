/*
 * Joins the general function model contract with local declaration tracking for ActionScript 3
 * functions.
 */
package com.mitator.fdt.core.outermodel.as3;

import com.mitator.fdt.core.outermodel.IFunctionModel;

public interface IAS3FunctionModel extends IFunctionModel, IAS3HasLocals {
}
