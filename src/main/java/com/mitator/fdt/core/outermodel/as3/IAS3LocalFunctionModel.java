package com.mitator.fdt.core.outermodel.as3;

import com.mitator.fdt.core.outermodel.IFunctionModel;

/**
 * Element type held in the local function lists: a function declared inside another declaration
 * or beside the package block.
 */
public interface IAS3LocalFunctionModel extends IFunctionModel {

}
