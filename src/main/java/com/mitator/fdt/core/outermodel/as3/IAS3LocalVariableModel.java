package com.mitator.fdt.core.outermodel.as3;

import com.mitator.fdt.core.outermodel.IVariableModel;

/**
 * Element type held in the local variable lists. Variables of one name in one scope are told
 * apart by their declaration index.
 */
public interface IAS3LocalVariableModel extends IVariableModel {

	int getDeclarationIndex();

}
