package com.mitator.fdt.core.refactoring2;

/**
 * VariableFullyDefinedChecker treats only Assigned as fully defined. None means nothing in the
 * checked part touches the variable.
 */
public enum UseMode {

	/**
	 * The variable is modified: the value is read and written.
	 */
	Modified, 
	/**
	 * The variable is accessed: the value is read.
	 */
	Accessed, 
	/**
	 * The variable is assigned: the value is written.
	 */
	Assigned, 
	/**
	 * None of the above.
	 */
	None;
}
