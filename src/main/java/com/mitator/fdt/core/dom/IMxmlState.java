/*
 * MXML state node that is referencable, named and bindable, with a settable single-state flag.
 */
package com.mitator.fdt.core.dom;

/**
 * <state> tag.
 * 
 * 
 */
public interface IMxmlState extends INode, IReferencable, IName,
		IDeclarationBindable {

	public boolean isSingleState();

	public void setSingleState(boolean value);

}
