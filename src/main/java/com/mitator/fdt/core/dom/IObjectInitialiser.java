/*
 * Resolvable node listing the variables of an object initialiser.
 */
package com.mitator.fdt.core.dom;

import java.util.List;

public interface IObjectInitialiser extends INode, IResolvable{

	public abstract List<IObjectInitialiserVariable> getObjectInitialiserVariables();

}
