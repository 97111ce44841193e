package com.mitator.fdt.core.refactoring;

/**
 * Supplies the new name a refactoring should use.
 */
public interface INewNameQuery {

	/**
	 * Returns the new name.
	 * 
	 * @return the new name.
	 */
	String getNewName();
}
