/*
 * Class member that is also a variable model and reports whether it is bindable.
 */
package com.mitator.fdt.core.outermodel;

public interface IFieldModel extends IClassMemberModel, IVariableModel {

	boolean isBindable();
	
}
